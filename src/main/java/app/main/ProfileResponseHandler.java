/*
 * Handles the JSON reply to a profile lookup. A null reply resubmits the access code. Response 200
 * saves the profile id, name and email to the project record, marks the profile as set and caches
 * any profile object and points; it may open the privacy page on first login and then rebuilds the
 * fragment's views. Response 400 shows an error dialog, and any other code only dismisses the
 * progress dialog.
 */
package app.main;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.ApiUrls;
import app.core.Logger;
import app.core.ProjectRecord;
import app.bundle.BundleService;
import app.task.JsonObjectTask;
import app.ui2.MessageDialog;
import sync.ProfileCache;

class ProfileResponseHandler extends JsonObjectTask {
	final String profileName;
	final BaseWebFragment owner;
	ProfileResponseHandler(BaseWebFragment baseWebFragment, String s, String s1){
		super(s);
		profileName = s1;
		owner = baseWebFragment;
	}
	
	@Override
	public void onObjectLoaded(JSONObject jsonObject) {
		// A null reply skips dismissing the progress dialog and hands the stored profile name back
		// to submitAccessCode.
		if (jsonObject == null){
			owner.submitAccessCode(profileName);
			return;
		}
		
		owner.dismissProgressDialog();
		try {
			// A missing response field, or any of the four required fields below, throws
			// JSONException. That is caught at the end, which only dismisses the progress dialog
			// and skips the rest.
			int i = jsonObject.getInt("response");
			if (i == 200){
				// Save the returned profile locally
				ResourceCache cfg = ResourceCache.getInstance(owner.getActivity());
				ProjectRecord proj = new ProjectRecord();
				proj.loadProject(owner.getActivity(), cfg.projectId);
					
				proj.delegateId = jsonObject.getString("profileId");
				proj.firstName = jsonObject.getString("firstName");
				proj.lastName = jsonObject.getString("lastName");
				proj.email = jsonObject.getString("email");
				proj.saveProject(owner.getActivity());
				// The in-memory cache is updated after the record is saved, so later requests use
				// the new profile key.
				cfg.profileKey = proj.delegateId;
				cfg.profileSet = true;
					
				// Failures while caching the profile object or points are swallowed, so the login
				// still completes.
				try {
					if (jsonObject.has("profileObject") && !jsonObject.isNull("profileObject")){
						try {
							JSONObject profileObject = jsonObject.getJSONObject("profileObject");
							String s = profileObject.toString();
							// An empty serialized object is not written to the profile cache, but
							// it is still set on ResourceCache.
							if (!TextUtils.isEmpty(s)){
								ProfileCache.saveProfile(owner.getActivity(), proj.delegateId, s);
							}
							
							ResourceCache.getInstance(owner.getActivity()).setProfile(profileObject);
						}catch (Exception e){
						}
						
					}
					
					if (jsonObject.has("profilePoints") && !jsonObject.isNull("profilePoints")){
						
						try {
							String pts = jsonObject.getString("profilePoints");
							ProfileCache.savePoints(owner.getActivity(), proj.delegateId, pts);
							
							// Either step here may raise NumberFormatException on a bad points
							// string; that is only logged.
							ResourceCache.getInstance(owner.getActivity()).setApiVersionFromString(pts);
						}catch (JSONException jsonE){
							Logger.logError(jsonE.getMessage());
						}catch (NumberFormatException badPointEx){
							Logger.logError(badPointEx.getMessage());
						}
						
					}
					
				}catch(Exception e){
				
				}

				try {
					boolean firstTime = jsonObject.has("firstTime") 
							&& jsonObject.getBoolean("firstTime");
					// The privacy page opens only on a first login when flag 4012 is enabled.
					if (firstTime && cfg.isFlagEnabled(4012)){
						// First login: show the privacy settings page
						new ProfileSessionDialog(this, owner.getActivity(), 
								ApiUrls.getProfileEditPrivacyUrl() + ResourceCache.buildQueryString(owner.getActivity()), false);
								
					}
					
					// Runs whether or not the privacy page opened, so the views are rebuilt for
					// the new profile in both cases.
					new BundleService(owner.getContext()).generateConstantsDependency();
					owner.initViews();
				}catch (JSONException firstTimeE){
					owner.dismissProgressDialog();
				}
				
			}else if (i == 400) {
				
				// Show an error to the user
				MessageDialog dialog = new MessageDialog(owner.getActivity());
				dialog.setSingleButton();
				dialog.setPositiveButton(ResourceCache.getInstance(owner.getContext()).getLabel(34), null);
				dialog.setTitle(ResourceCache.getInstance(owner.getContext()).getLabel(301));
				dialog.setMessage(ResourceCache.getInstance(owner.getContext()).getLabel(Logger.PROFILE_ERROR_LABEL));
				dialog.show();
			}
		}catch(JSONException e){
			owner.dismissProgressDialog();
		}
	}
	
}
