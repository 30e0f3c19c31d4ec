package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.map.MapFragment2;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public abstract class IntentHelper {
    /**
    * Shows a confirmation dialog for a phone number
    *
    * @param context The calling Activity
    * @param phoneNumber The phone number to be dialled
    * */
   public static void showConfirmDialog(Activity context, String phoneNumber) {
      new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(ResourceCache.getInstance(context).getLabel(Logger.CONFIRM_TITLE))
            .setMessage(ResourceCache.getInstance(context).getLabel(Logger.CONFIRM_MESSAGE))
            .setPositiveButton(ResourceCache.getInstance(context).getLabel(Logger.YES_LABEL), new PhoneDialListener(context, phoneNumber))
            .setNegativeButton(R.string.no, null)
            .show();
   }

   /**
    * 
    * Opens a LinkedIn profile in either the LinkedIn app or the web
    * 
    * @param context The calling Activity 
    * @param useApp Whether to use the app or the web browser
    * @param id The Linkedin profile id to view
    * */
   static void openLinkedInProfile(Context context, boolean useApp, int id) {
      if (useApp) {
         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://profile/" + id)));
      } else {
         openUrl(context, "http://www.linkedin.com/profile/view?id=" + id);
      }
   }
   
   /**
    * Opens an item according to its open type
    * 
    * @param host The HostCallbacks intended to host the call
    * @param position A 0 based integer position of the item
    * @param openType The open type of the item
    * @param address The address to open
    * @param title The item title
    * 
    * */
   public static void openItem(HostCallbacks host, int position, int openType, String address, String title) {
      // Normalised once up front, so every branch below receives the prefixed address;
      // openDocument and openUrl each resolve and prefix it again.
      address = AppUtils.ensureHttpUrl(address);
      
      // Open types with no case here (0, 3, 4, 8 and above) do nothing, with no error or fallback.
      switch (openType) {
         case 1:
            openDocument(host, title, address, position);
            break;
         case 2:
            openUrl(host.getContext(), address);
            break;
         case 5:
            new PdfDownloadTask(host.getContext()).execute(address);
            break;
         case 6:
            openVideo(host.getContext(), address);
            break;
         case 7:
            openUrl(host.getContext(), address);
      }
   }
   
   /** Opens a Facebook page either in the web or app
    *  
    * @param context The calling Activity
    * @param fbPage: A string containing the address or facebook id of a page  
    */
   public static void openFacebook(Context context, String fbPage) {
      String fb = fbPage.toLowerCase();
      
      if (fb.startsWith("http")) {
         openUrl(context, fb);
      } else if (fb.startsWith("facebook.com") || fb.startsWith("www.facebook") || fb.startsWith("m.facebook")) {
         openUrl(context, "https://" + fb);
      } else {
         if (fb.startsWith("/")) {
            openUrl(context, "https://www.facebook.com" + fb);
         } else {
            openUrl(context, "https://www.facebook.com/" + fb);
         }
      }
   }
   
   /**
    * Opens an instagram profile
    * */
   public static void openInstagram(Context context, String facebookId) {
      // Unlike openFacebook, the input keeps its case, so a capitalised "Instagram.com" misses the
      // prefix checks and falls through to the handle branches.
      if (facebookId.startsWith("http")) {
         openUrl(context, facebookId);
      } else if (facebookId.startsWith("instagram.com") || facebookId.startsWith("www.instagram")) {
         openUrl(context, "https://" + facebookId);
      } else {
         if (facebookId.startsWith("/")) {
            openUrl(context, "https://www.instagram.com" + facebookId);
         } else {
            if (facebookId.startsWith("@")) {
               openUrl(context, "https://www.instagram.com/" + facebookId.replace("@", ""));
            } else {
               openUrl(context, "https://www.instagram.com/" + facebookId);
            }

         }
      }
   }
   
   /**
    * Opens a generic document 
    * 
    * @param host The HostCallbacks intended to host the call
    * @param title The item title
    * @param address The address to open
    * @param position A 0 based integer position of the item
    * 
    * */
   public static void openDocument(HostCallbacks host, String title, String address, int position) {
      // A null or empty address is ignored so that toLowerCase and the suffix checks never see
      // null.
      if (address == null || address.length() == 0) {return;}

      String lcaddr = address.toLowerCase();
      String resolved = ResourceCache.resolveValue(host.getContext(), address);
    
      // The type is decided by the unresolved address, but the resolved value is what gets opened.
      if (lcaddr.endsWith("pdf")) {
         new PdfDownloadTask(host.getContext()).execute(resolved);
      } else if (lcaddr.endsWith("mp4") || lcaddr.endsWith("m4v")) {
         openVideo(host.getContext(), resolved);
      } else {
         address = AppUtils.ensureHttpUrl(resolved);
         MapFragment2 frag = new MapFragment2();
         frag.setTitleAndUrl(title, address);
         // Venue ids are 1-based while positions are 0-based, so position 0 gives venue id 1.
         frag.setVenueId(position + 1);
         host.replaceFragment(frag, position, true);
      }
   }
   
   /**
    * Opens a Linkedin profile, either in the app or a webpage
    * 
    * @param context The calling Activity
    * @param linkedInId: A string containing the address or linkedin id of a page  
    */
   public static void openLinkedIn(Context context, String linkedInId) {
      // Null or empty input returns early, before the package check and before any toast.
      if (TextUtils.isEmpty(linkedInId)) {return;} 
      
      try {
         boolean useApp = AppUtils.isPackageInstalled(context, "com.linkedin.android");
         //digits only - a pure numeric profile id
         if (linkedInId.matches("\\d+")) { 
            openLinkedInProfile(context, useApp, Integer.parseInt(linkedInId));
            return;
         } 
         
         String addr = linkedInId.toLowerCase();
         
         // With the app installed, "http" addresses skip this branch and fall through to the id=
         // extraction or the server lookup.
         if (!useApp && addr.startsWith("http")) {
            openUrl(context, addr);
            
         } else if (addr.startsWith("ln.") || addr.startsWith("www.") || addr.startsWith("au.") ) {
            openUrl(context, "http://" + addr);
         //looking for id=
         } else if (addr.indexOf("id=") >= 0) {
            int idpos = addr.indexOf("id=");
            // The search starts at idpos so an earlier '&' is ignored. For "...?id=123&trk=x",
            // andpos is the '&' after 123 and the id parses as 123.
            int andpos = addr.indexOf("&", idpos);
            int id;
            
            if (andpos > 0) {
               // A non-numeric value after "id=" throws NumberFormatException, which the catch
               // below turns into the LinkedIn error toast.
               id = Integer.parseInt(addr.substring(idpos + "id=".length(), andpos));
            } else {
               id = Integer.parseInt(addr.substring(idpos + "id=".length()));
            }
            
            openLinkedInProfile(context, useApp, id);
         } else {
            // Anything not recognised is sent to the server to resolve; ProfileCallback receives
            // the lower-cased text under "supplied".
            Toast.makeText(context, ResourceCache.getInstance(context).getLabel(8), Toast.LENGTH_SHORT).show();
            JSONObject json = ResourceCache.buildRequestJson(context);
           
            json.put("supplied", addr);
            new ProfileCallback(ApiUrls.getLinkedInIdUrl(), useApp, context).execute(json);
         }
      } catch (Exception e) {
         Toast.makeText(context, ResourceCache.getInstance(context).getLabel(Logger.LINKEDIN_ERROR), Toast.LENGTH_SHORT).show();
      }
   }
   
   /**
    * Opens a file given its path
    * 
    * @param context The calling Activity
    * @param filePath: The path or address of the file
    */
   public static void openFile(Context context, String filePath) {
      openFileWithType(context, filePath, null);
   }
   
   /**
    * Opens a file given its path
    * 
    * @param context The calling Activity
    * @param filePath: The path or address of the file
    * @param type The file type or extension, may be null
    */
   public static void openFileWithType(Context context, String filePath, String type) {
      if (filePath == null || filePath.length() == 0) {return;}

      // The resolved value is prefixed through FormatUtils.ensureHttp, not the
      // AppUtils.ensureHttpUrl used elsewhere in this class.
      String resolved = FormatUtils.ensureHttp(ResourceCache.resolveValue(context, filePath));

      String addr = resolved.toLowerCase();
      String ext = "";
      if (type != null) {
         // Dots are stripped so ".pdf" and "pdf" are treated the same. A null type leaves ext
         // empty, which matches none of the checks.
         ext = type.toLowerCase().replace(".", "");
      }

      // Either the address suffix or the explicit type selects the handler, so a type of "pdf"
      // forces the PDF path for any URL.
      if (addr.endsWith("pdf") || ext.equals("pdf")) {
         new PdfDownloadTask(context).execute(resolved);
      } else if (addr.endsWith("mp4") || addr.endsWith("m4v") || ext.equals("mp4") || ext.equals("m4v")) {
    	  openVideo(context, resolved);
      } else {
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolved));
         context.startActivity(intent);
      }
   }
   
   /**
    * Opens a web page, prefixing for http
    * 
    * @param context The calling Activity
    * @param address: The url address to open
    */
   public static void openUrl(Context context, String address) {
      if (address == null || address.length() == 0) {return;}

      // Each address is resolved through ResourceCache first and only then given an http prefix.
      String resolved = ResourceCache.resolveValue(context, address);
      address = AppUtils.ensureHttpUrl(resolved);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
      context.startActivity(intent);
   }
   
   /**
    *Opens an email client
    * 
    * @param context The calling Activity
    * @param receiver The intended recipient
    */
   public static void sendEmail(Context context, String receiver) {
      // The receiver goes in as the scheme-specific part, so Uri.fromParts encodes it and it is
      // not parsed as a URL.
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiver, null));
      context.startActivity(Intent.createChooser(intent, "Send email..."));
   }

   /**
    * Opens the default mapping app for directions from one point to another
    * 
    * @param context The calling Activity
    * @param fromLatitude The starting latitude
    * @param fromLongitude The starting longitude
    * @param toLatitude The destination latitude
    * @param toLongitude The destination longitude
    */
   public static void openDirections(Context context, String fromLatitude, String fromLongitude, String toLatitude, String toLongitude) {
      // The coordinates are inserted unencoded; they are expected to be plain decimal strings.
      String URL = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", fromLatitude, fromLongitude, toLatitude, toLongitude);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
      context.startActivity(intent);
   }

   /**
    * Opens the default mapping app with directions to a location
    * 
    * @param context The calling Activity
    * @param latitude The destination latitude
    * @param longitude The destination longitude
    */
   public static void openMapsAt(Context context, String latitude, String longitude) {
      String URL = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
      Log.i("EVENTAPP", URL);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
      context.startActivity(intent);
   }
   
   /**
    * Opens the default app mapping app with the default location
    * 
    * @param context The calling Activity
    * */
   public static void openMaps(Context context, String latitude, String longitude) {
      // latitude and longitude are ignored here; the maps URL never changes.
      String URL = "http://maps.google.com/maps";
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
      context.startActivity(intent);
   }
   
   /**
    * Opens the default app mapping app with a certain query
    * 
    * @param context The calling Activity
    * @param query The address to search
    */
   public static void openMapsQuery(Context context, String query) {
      String URL;
      try {
         // The query is encoded as UTF-8.
         // The catch covers only the checked encoding exception.
         URL = "http://maps.google.com/maps?daddr=" + URLEncoder.encode(query, "UTF-8");
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
         context.startActivity(intent);
      } catch (UnsupportedEncodingException e) {
         Toast.makeText(context, ResourceCache.getInstance(context).getLabel(Logger.MAPS_ERROR), Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Opens the default mapping app at a labelled geo location
    * 
    * @param context The calling Activity
    * @param lat The latitude
    * @param lng The longitude
    * @param label The location name
    * */
   public static void openGeoLocation(Context context, String lat, String lng, String label) {
      // Parentheses are removed from the label because they mark the label in the geo query;
      // spaces become '+'. A null label throws.
      String URL = "geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + label.replace(" ", "+").replace("(", "").replace(")", "") + ")";
      Log.i("GEO", URL);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
      context.startActivity(intent);
   }
   
   /**
    * Opens Videoplayer
    * 
    * @param context The calling activity
    * @param url The video address to open
    */
   public static void openVideo(Context context, String url) {
      Intent streamIntent = new Intent(context, VideoPlayerActivity.class);
      streamIntent.putExtra("videoAddress", url);
      context.startActivity(streamIntent);
      
   }

   /**
    * Opens the Twitter app or the browser to view a profile.
    * In the event of an error, opens the browser
    * 
    * @param context The calling activity
    * @param twitterId The Twitter profile to display
    */
   public static void openTwitter(Context context, String twitterId) {
      try {
         // IDs shorter than 3 characters, including "@" followed by one character, are ignored.
         if (twitterId == null || twitterId.length() < 3) {return;}
         if (twitterId.substring(0, 1).equals("@")) {twitterId = twitterId.substring(1);}

         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterId)));
      } catch (Exception e) {
         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitterId)));
      }
   }
}
