/*
 * Opens the location held in resource strings 120 and 121 for a pair of keys. It opens either
 * directions in a maps app or a geo location labelled with string 1. Any exception shows a short
 * toast instead.
 */
package app.main;

import android.view.View;
import android.widget.Toast;

import app.core.ResourceCache;
import app.core.IntentHelper;

import uk.co.zalravan.ibtm.R;

public class DirectionsClickListener implements View.OnClickListener {
	
	/**
	 * True opens directions and false shows the place on a map with its label; the flag also picks
	 * the toast text shown on failure.
	 */
	private boolean useDirections;

	/**
	 * The two keys are passed as the first and second lookup arguments of getResourceString, in
	 * that order.
	 */
	private int longitudeKey;
	private int latitudeKey;
	final ModuleFragment owner;
	
	public DirectionsClickListener(ModuleFragment baseFragment, int longitude, int latitude, boolean directions){
		owner = baseFragment;
		useDirections = directions;
		latitudeKey = latitude;
		longitudeKey = longitude;
	}
	
	@Override
	public void onClick(View v)
	{
		try {
			
			ResourceCache cfg = ResourceCache.getInstance(owner.getActivity());
			if (useDirections){
				IntentHelper.openMapsAt(owner.getActivity(),
						cfg.getResourceString(longitudeKey, latitudeKey, 120), 
						cfg.getResourceString(longitudeKey, latitudeKey, 121));
			}else{
				IntentHelper.openGeoLocation(owner.getActivity(),
					cfg.getResourceString(longitudeKey,
							latitudeKey, 120),
					cfg.getResourceString(longitudeKey,
							latitudeKey, 121),
					cfg.getResourceString(longitudeKey,
							latitudeKey, 1));
			}
		}catch (Exception e){
			Toast.makeText(owner.getActivity(), 
					useDirections ? owner.getActivity().getString(R.string.directions_unavail) 
				: owner.getActivity().getString(R.string.map_unavail), 
				Toast.LENGTH_SHORT).show();
		}
	}
}
