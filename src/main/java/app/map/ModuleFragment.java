/*
 * Fragment that lets the user pick a start node and a destination node, then launches the route
 * view. onCreateView builds the screen, restores the module id and nodes from the arguments, and
 * calls loadFentelin. The load result arrives in onDataLoaded, which resolves any pending anchor,
 * queues missing map images and builds the selectable item lists. Search buttons open a
 * SearchPopup whose DestinationItemClickListener writes startNode or endNode and the label text
 * back into this fragment. QR results come through deliver, and the event button calls
 * startEventLookup only when isNearEvent allows it. Load failures hand control back to
 * PortalActivity through closeHost.
 */
package app.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.SharedUI.FentelinActivity;
import au.com.welvavan.evie.Views.IconButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.LocationHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.PortalActivity;
import app.task.DownloadQueue;
import app.ui2.MessageDialog;
import app.ui2.SearchPopup;
import app.ui2.StringListener;
import app.fentelin.ItemInfo;
import app.fentelin.MapDataCallback;
import app.fentelin.MapInfo;
import app.fentelin.Node;
import app.fentelin.FentelinData;

import uk.co.zalravan.ibtm.R;

/**
 * Lets the user pick fentelin start and destination nodes by search, QR scan or event list, then
 * opens FentelinActivity with the chosen node ids.
 */
public class ModuleFragment extends Fragment implements MapDataCallback, View.OnClickListener, StringListener {
	/**
	 * Selected node ids. 0 means nothing is chosen, and the continue arrow treats any value below
	 * 1 as unset.
	 */
	int startNode = 0;
	int endNode = 0;

	private IconButton startButton;
	private IconButton qrButton;
	private IconButton destButton;
	private IconButton destEventButton;
	TextView startText;
	TextView destText;
	/**
	 * Items whose node code matches the module's filter list. It is null when there is no list or
	 * no match, so the destination picker falls back to allItems.
	 */
	private ArrayList filteredItems;
	/**
	 * Every selectable node as an ItemInfo. It is used for the start picker and as the fallback
	 * destination list.
	 */
	private ArrayList allItems;
	/**
	 * Event destinations built by loadEventItems. Only entries whose anchor resolves to a node are
	 * kept.
	 */
	private ArrayList eventItems;
	/**
	 * Current search popup. DestinationItemClickListener dismisses it and sets it back to null.
	 */
	SearchPopup destDialog;
	/**
	 * Also compared with the second part of a scanned QR code in deliver.
	 */
	private String fentelinId;
	/**
	 * Anchor name from setAnchorId, turned into the start node once data loads.
	 */
	private String pendingAnchorId;
	private int moduleId;
	private View startBox;
	private View destBox;

	/**
	 * Uses the same three keys that onCreateView reads back from getArguments() when fentelinId is empty.
	 */
	private void sendArgs() {
		// Replaces the whole argument bundle, so it also writes startNode and endNode as they are
		// at the time of the call.
		Bundle bundle = new Bundle();
		bundle.putInt("moduleId", moduleId);
		bundle.putInt("startNode", startNode);
		bundle.putInt("endNode", endNode);
		setArguments(bundle);
	}

	/**
	 * Decides whether the user is at the event by checking in turn: the feature being disabled
	 * gives true; a current Wi-Fi SSID that matches a line of the SSID list gives true; a last
	 * known location within the radius of the event coordinates gives true. Missing permission or
	 * location gives false, and any exception gives false.
	 */
	private boolean isNearEvent(){
		try {
			ResourceCache res = ResourceCache.getInstance(getActivity());
			// With resource 11/1/4 disabled, no check is made and every location counts as near.
			if (!res.isResourceEnabled(11, 1, 4))
				return true;
			String mySsid = res.getCurrentSsid(getActivity());
			if (!TextUtils.isEmpty(mySsid)) {
				mySsid = mySsid.toLowerCase();
				String ssidList = res.getResourceString(11, 1, 3);
				if(!TextUtils.isEmpty(ssidList)) {

					// Splits on a newline with an optional carriage return, so lists saved with
					// either line ending match, compared case-insensitively.
					String ssids[] = ssidList.split("\\r?\\n");
					for (int i = 0; i < ssids.length; i++) {
						if (ssids[i].toLowerCase().equals(mySsid))
							return true;
					}
				}
			}

			// Reached when no SSID matched. A missing or non-numeric coordinate throws here and
			// ends in false through the catch.
			double eventLat = Double.parseDouble(res.getResourceString(11, 1, 120));
			double eventLng = Double.parseDouble(res.getResourceString(11, 1, 121));
			double myLocation[] = new double[2];
			if(!LocationHelper.checkLocationPermission(getActivity()) || !LocationHelper.getLastLocation(getActivity(), myLocation))
				return false;

			float distance[] = new float[1];
			Location.distanceBetween(myLocation[0], myLocation[1], eventLat, eventLng, distance);
			int radius = res.getResourceInt(11, 1, 5);
			// distanceBetween gives metres, and the radius is compared as read: 80 m against a
			// radius of 100 counts as near.
			if(distance[0] < radius)
				return true;
		}
		catch(Exception e){}

		return false;
	}

	/**
	 * Queues a download for each map whose image file is not yet stored locally, then starts the
	 * queue. When nothing is missing, it calls closeHost directly.
	 */
	private void loadAssets(){
		FentelinData data = FentelinData.getInstance();
		((PortalActivity) getActivity()).setStatusText(ResourceCache.getInstance(getContext()).getLabel(Logger.LOADING_MAPS));
				DownloadQueue queue = new DownloadProgressTask(this, getActivity());
		for(int i = 0; i < data.mapsById.size(); i++){
			String mapName = ((MapInfo)data.mapsById.get(data.mapsById.keyAt(i))).fileName;
			if(!BitmapLoader.exists(mapName, getActivity())){
				// Every map comes from the same folder, <host>/Assets/<fentelinId>/. The fixed
				// locale keeps the format independent of the device locale.
				String assetPath = String.format(Locale.ENGLISH, "%s/Assets/%s/", "http://fentelin.example", fentelinId);
				queue.enqueue(app.core.ApiUrls.external(assetPath), mapName);
			}
		}
		// An empty queue has no download to finish, so the host is refreshed at once.
		if(queue.getPendingCount() > 0){
			queue.start();
		}
		else{
			closeHost();
		}
	}

	/**
	 * onClick calls this only after checking that both nodes are set and that they differ.
	 */
	private void openFentelinActivity(){
		Intent myIntent = new Intent(getActivity(), FentelinActivity.class);
		myIntent.putExtra("startNode", startNode);
		myIntent.putExtra("endNode", endNode);
		myIntent.putExtra("fentelinId", fentelinId);
		getActivity().startActivity(myIntent);
	}

	/**
	 * The cast throws ClassCastException unless getActivity() returns a PortalActivity.
	 */
	final void closeHost(){
		PortalActivity host = (PortalActivity) getActivity();
		host.refresh();
	}

	/**
	 * this is passed as the MapDataCallback, so the result arrives in onDataLoaded. Only an exception
	 * thrown synchronously closes the host here.
	 */
	private void loadFentelin(){
		showProgress();
		try{
			FentelinData.downloadData(getActivity(), this, fentelinId);
		} catch (Exception e) {
			Logger.error(e.getMessage());
			closeHost();
		}
	}

	/**
	 * Failure path from onDataLoaded. It only refreshes the host.
	 */
	private void abortLoad(){
		closeHost();
	}

	/**
	 * Fetches event data from the URL in resource 11/1/6. With no URL it shows the no-events
	 * dialog and makes no request. JsonResultCallback receives this fragment and the URL.
	 */
	private void startEventLookup(){
		String reactUrl = ResourceCache.getInstance(getActivity()).getResourceString(11, 1, 6);
		if(TextUtils.isEmpty(reactUrl)) {
			showNoEventsDialog();
			return;
		}
		showProgress();
		JsonResultCallback callback = new JsonResultCallback(this, reactUrl);
		callback.execute();
	}

	/**
	 * Non-cancelable message dialog whose only button dismisses it through DismissDialogListener.
	 */
	private void showNotAtEventDialog(){
		MessageDialog dialog = new MessageDialog(getActivity());
		dialog.setTitle(ResourceCache.getInstance(getContext()).getLabel(301));
		dialog.setMessage(ResourceCache.getInstance(getContext()).getLabel(Logger.NOT_AT_EVENT));
		dialog.disableCancel();
		dialog.setPositiveButton(ResourceCache.getInstance(getContext()).getLabel(34), new DismissDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * Disables the host option whose label is string 8 while loading runs.
	 */
	private void showProgress(){
		((PortalActivity)getActivity()).setOptionEnabled(ResourceCache.getInstance(getContext()).getLabel(8), false);
	}

	@Override
	public void onDataLoaded(boolean result) {
		try {
			if (result) {
				// An anchor name that finds no node throws when start is read, and the catch sends
				// that to abortLoad.
				if(!TextUtils.isEmpty(pendingAnchorId)){
					Node start = FentelinData.getInstance().findNodeByName(pendingAnchorId);
					startText.setText(start.name);
					startNode = start.id;
				}
				loadAssets();
				ArrayList locations = FentelinData.getInstance().selectableNodes;
				allItems = new ArrayList();
				// The filter list holds one code per line and is matched case-insensitively: a
				// list of "A1" and "b2" keeps nodes coded "a1" or "B2".
				String filterList = ResourceCache.getInstance(getActivity()).getResourceString(160, moduleId, 3);
				if(!TextUtils.isEmpty(filterList)){
					String[] split = filterList.split("\\r?\\n");
					HashSet nameSet = new HashSet();
					filteredItems = new ArrayList();
					for(String s : split)
						nameSet.add(s.toLowerCase());
					for(Object node : locations) {
						Node loc = (Node) node;
						if(nameSet.contains(loc.code.toLowerCase())){
							ItemInfo selectorItem = new ItemInfo();
							selectorItem.name = loc.name;
							selectorItem.id = loc.id;
							filteredItems.add(selectorItem);
						}
					}
					// An empty match is stored as null so showDestinationPicker falls back to
					// allItems.
					if(filteredItems.size() == 0)
						filteredItems = null;
				}
				for(Object node : locations) {
					Node loc = (Node) node;
					ItemInfo selectorItem = new ItemInfo();
					selectorItem.name = loc.name;
					selectorItem.id = loc.id;
					allItems.add(selectorItem);
				}
			}
			else{
				abortLoad();
			}
		} catch(Exception e){
			abortLoad();
		}
	}

	/**
	 * Same dialog as showNotAtEventDialog but with the no-events message. It is used when there is
	 * no event URL, when no event anchor resolves, or when the event data fails to parse.
	 */
	final void showNoEventsDialog(){
		MessageDialog dialog = new MessageDialog(getActivity());
		dialog.setTitle(ResourceCache.getInstance(getContext()).getLabel(301));
		dialog.setMessage(ResourceCache.getInstance(getContext()).getLabel(Logger.NO_EVENTS));
		dialog.disableCancel();
		dialog.setPositiveButton(ResourceCache.getInstance(getContext()).getLabel(34), new DismissDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * Turns each object's EventName and AnchorSpace into an ItemInfo marked checked, keeping only
	 * items whose anchor resolves to a node. If at least one is kept, it opens the destination
	 * picker on the event list; otherwise, or when a field is missing, it shows the no-events
	 * dialog.
	 */
	protected void loadEventItems(JSONArray data){
		try {
			eventItems = new ArrayList();
			for(int i = 0; i < data.length(); i++){
				JSONObject eventItem = data.getJSONObject(i);
				ItemInfo item = new ItemInfo();
				item.name = eventItem.getString("EventName");
				item.id = 0;
				item.description = eventItem.getString("AnchorSpace");
				// checked tells DestinationItemClickListener to resolve the anchor again when the
				// item is picked.
				item.checked = true;
				Node anchorNode = FentelinData.getInstance().findNodeByName(item.description);
				if(anchorNode != null) {
					item.id = anchorNode.id;
					eventItems.add(item);
				}
			}
			// Three events with one unknown anchor give two items, so the picker opens.
			if(eventItems.size() > 0)
				showDestinationPicker(false, true);
			else
				showNoEventsDialog();
		} catch (Exception e){
			showNoEventsDialog();
		}
	}

	/**
	 * Picks the list: allItems for the start, eventItems for event destinations, and otherwise
	 * filteredItems, or allItems when no filter matched.
	 */
	private void showDestinationPicker(boolean isStart, boolean events){
		ArrayList source = null;
		if(isStart)
			source = allItems;
		else{
			if(events){
				source = eventItems;
			}
			else {
				source = filteredItems;
				if (source == null)
					source = allItems;
			}
		}
		destDialog = new SearchPopup(getActivity(), source, new DestinationItemClickListener(this, isStart));
	}

	/**
	 * This fragment is passed as the StringListener, so the scan result comes back through
	 * deliver.
	 */
	private void openQrScanner(){
		((PortalActivity) getActivity()).openScannerDialog(this);
	}


	/**
	 * Also packs moduleId into the arguments so onCreateView can restore it from getArguments().
	 */
	public void setModuleId(int moduleId){
		this.moduleId = moduleId;
		// Writes startNode and endNode as they are now, which is 0 unless they were already
		// chosen.
		sendArgs();
	}

	/**
	 * Only stored; it is resolved to a node in onDataLoaded once map data has loaded.
	 */
	public void setAnchorId(String anchorId){
		pendingAnchorId = anchorId;
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.wfs_button_dest:
				showDestinationPicker(false, false);
				break;
			case R.id.wfs_button_dest_event:
				// Away from the event, a dialog explains this instead of requesting events.
				if(isNearEvent())
					startEventLookup();
				else
					showNotAtEventDialog();
				break;
			case R.id.wfs_button_start:
				showDestinationPicker(true, false);
				break;
			case R.id.wfs_button_qr:
				openQrScanner();
				break;
			case R.id.wfs_continue_arrow:
				// Shakes the box that needs attention, checking the start first and then the
				// destination, which must be set and differ from the start. Start 5 with end 5
				// shakes the destination box.
				if(startNode < 1) {
					Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
					startBox.startAnimation(shake);
				}
				else if(endNode < 1 || endNode  == startNode){
					Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
					destBox.startAnimation(shake);
				}
				else{
					openFentelinActivity();
				}
		}
	}

	// Scanned codes have the form "sm~<fentelinId>~<node name>".
	@Override
	public void deliver(String message){
		try {
			// split drops trailing empty strings, so "sm~id~" yields two parts and fails the count
			// check. Any failed check, including a different fentelinId or an unknown node,
			// shows the invalid-code toast. A valid code sets only the start.
			String[] parts = message.split("~");
			if (parts.length != 3)
				throw new Exception();
			if (!parts[0].equals("sm"))
				throw new Exception();
			if (!parts[1].equals(fentelinId))
				throw new Exception();
			if(TextUtils.isEmpty(parts[2]))
				throw new Exception();
			// Example: "sm~X~Gate 3" with fentelinId X looks up the node named Gate 3.
			Node node = FentelinData.getInstance().findNodeByName(parts[2]);
			if(node == null)
				throw new Exception();
			startNode = node.id;
			startText.setText(node.name);
		} catch(Exception e){
			Toast.makeText(getActivity(), ResourceCache.getInstance(getContext()).getLabel(Logger.INVALID_QR_CODE), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the inflater does not apply layout params from the root
		// element.
		View view = inflater.inflate(R.layout.fentelin_selector, null);

		ResourceCache res = ResourceCache.getInstance(getActivity());

		startButton = (IconButton)view.findViewById(R.id.wfs_button_start);
		qrButton = (IconButton)view.findViewById(R.id.wfs_button_qr);
		destButton = (IconButton)view.findViewById(R.id.wfs_button_dest);
		destEventButton = (IconButton)view.findViewById(R.id.wfs_button_dest_event);
		startButton.setText(res.getLabel(Logger.SEARCH));
		startButton.setIcon(R.drawable.fentelin_search);
		qrButton.setIcon(R.drawable.fentelin_qrscan);
		qrButton.setText(res.getLabel(Logger.SCAN_QR));

		destButton.setText(res.getLabel(Logger.SEARCH));
		destButton.setIcon(R.drawable.fentelin_search);
		destEventButton.setIcon(R.drawable.fentelin_event);

		startButton.setClickable(true);
		startButton.setOnClickListener(this);

		qrButton.setClickable(true);
		qrButton.setOnClickListener(this);

		destButton.setClickable(true);
		destButton.setOnClickListener(this);

		String eventSettings = res.getResourceString(11, 1, 6);
		if(TextUtils.isEmpty(eventSettings)){
			// INVISIBLE keeps the button's space, and the button gets no listener.
			destEventButton.setVisibility(View.INVISIBLE);
		}
		else {
			destEventButton.setClickable(true);
			destEventButton.setOnClickListener(this);
		}

		destEventButton.setText(res.getLabel(Logger.EVENT_DESTINATION));
		startBox = view.findViewById(R.id.wfs_start_box);
		destBox = view.findViewById(R.id.wfs_dest_box);

		destText = view.findViewById(R.id.wfs_dest_text);
		destText.setText(res.getLabel(Logger.DESTINATION_HINT));

		startText = view.findViewById(R.id.wfs_start_text);

		TextView startHeader = view.findViewById(R.id.wfs_start_header);
		startHeader.setTextColor(res.getColor(11));
		startHeader.setText(res.getLabel(Logger.START_HEADER));

		TextView destHeader = view.findViewById(R.id.wfs_dest_header);
		destHeader.setTextColor(res.getColor(11));
		destHeader.setText(res.getLabel(Logger.DESTINATION_HEADER));

		TextView header = view.findViewById(R.id.wfs_name);
		header.setBackgroundColor(res.getColor(8));
		header.setTextColor(res.getColor(9));
		// Reads moduleId from the arguments directly, so getArguments() must already be set, for
		// example by setModuleId, before the view is created.
		header.setText(res.getResourceString(160, getArguments().getInt("moduleId"), 1));
		int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
		// Adds the status bar height to the top padding so the header sits below the status bar.
		if(statusBarHeight > 0)
			header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());

		ImageView continueArrow = view.findViewById(R.id.wfs_continue_arrow);
		Bitmap arrow = BitmapLoader.loadTinted(getActivity(), R.drawable.vote_arrow, ResourceCache.getInstance(getActivity()).getColor(11));
		continueArrow.setImageBitmap(arrow);
		continueArrow.setClickable(true);
		continueArrow.setOnClickListener(this);



		// Values come from getArguments() only while fentelinId is still empty. The id then comes from
		// module resource 2.
		if(TextUtils.isEmpty(fentelinId)) {
			Bundle bundle = getArguments();
			moduleId = bundle.getInt("moduleId");
			startNode = bundle.getInt("startNode");
			endNode = bundle.getInt("endNode");
			fentelinId = res.getResourceString(160, moduleId, 2);
		}

		// Runs on every view creation, so coming back to this fragment downloads the data again
		// after onDestroyView cleared it.
		loadFentelin();

		return view;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Drops the shared FentelinData instance that loading filled.
		FentelinData.clearInstance();
	}
}
