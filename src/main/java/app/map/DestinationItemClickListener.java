/*
 * Handles a tap in the search popup. It reads the ItemInfo from the tapped row's tag and writes
 * its name and id into ModuleFragment as either the start or the destination. It then dismisses
 * the popup and clears it.
 */
package app.map;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.core.Logger;
import app.core.ResourceCache;
import app.fentelin.ItemInfo;
import app.fentelin.Node;
import app.fentelin.FentelinData;

class DestinationItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * True when this listener fills the start node, false when it fills the destination.
	 */
	final boolean isStartSelection;
	final ModuleFragment outer;

	DestinationItemClickListener(ModuleFragment outer, boolean isStartSelection){
		this.outer = outer;
		this.isStartSelection = isStartSelection;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemInfo item = (ItemInfo)view.getTag();
		if(item.checked) {
			// Event items carry only the anchor name; resolve it to a node id.
			Node node = FentelinData.getInstance().findNodeByName(item.description);
			// An anchor that no longer resolves shows a toast and closes the popup without
			// changing either selection.
			if(node == null){
				Toast.makeText(outer.getActivity(), ResourceCache.getInstance(outer.getContext()).getLabel(Logger.NODE_NOT_FOUND), Toast.LENGTH_SHORT).show();
				outer.destDialog.dismiss();
				outer.destDialog = null;
				return;
			}
			item.id = node.id;
		}
		if(isStartSelection) {
			outer.startText.setText(item.name);
			outer.startNode = item.id;
		}
		else {
			outer.destText.setText(item.name);
			outer.endNode = item.id;
		}
		outer.destDialog.dismiss();
		outer.destDialog = null;
	}

}
