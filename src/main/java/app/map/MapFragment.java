/*
 * Shows a map image in a WebView and overlays dot markers on it. onCreateView builds a small HTML
 * page with JavaScript helpers, then uses mapType and mapId to work out which image to show,
 * walking up parent modules if needed. A cached image is added after a short delay through
 * ImageAddRunnable, which ends in addImageToMap calling the page's addImage and setDot functions.
 * Otherwise the name is handed to ConnectionCheckCallback or ProgressLoadCallback. setMapParams
 * must run before the view is created, because onCreateView reads both values.
 */
package app.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.ANProgressLoadingView;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.Logger;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import uk.co.zalravan.ibtm.R;

public class MapFragment extends Fragment
{
    /**
     * Set in onCreateView; it supplies labels, colors, resource strings, link values and image
     * names for this map.
     */
    ResourceCache mapData;
    WebView webView;
    /**
     * Progress view from the inflated layout; ImageAddRunnable sets it to 100 and stops it before
     * addImageToMap detaches it from its parent.
     */
    ANProgressLoadingView loadingView;

    private Context context;
    /**
     * Both default to 0 and change only through setMapParams.
     */
    private int mapId = 0;
    private int mapType = 0;
    /**
     * File name inside the app cache directory; it stays null or empty when no image is found, and
     * then a toast is shown instead.
     */
    String imageName = null;


    public MapFragment() {}


    /**
     * Passes imageName to a new ProgressLoadCallback together with the loading view, so the
     * download can drive that progress display.
     */
    final void downloadImage()
    {
        // we do not have the image available locally, download it
        new ProgressLoadCallback(MapFragment.this, getActivity(), loadingView).execute(imageName);

    }

    /**
     * Injects the cached image through the page's addImage. Then, for every type except 96, it
     * reads the x and y strings and injects them through setDot. setDot does nothing if either
     * string is empty. Otherwise it splits both on '|' and places one marker per pair. Each marker
     * is shifted 25 px left and 100 px up, so the bottom centre of the 50x100 marker lands on the
     * point.
     */
    final void addImageToMap()
    {
        if(loadingView != null)
        {

            ((ViewGroup)loadingView.getParent()).removeView(loadingView);
        }
        Logger.log("Adding Image: "+imageName);
        String url = "file://"+AppUtils.getCacheDirectory(context).toString()+"/"+imageName;
        Logger.log(url);
        webView.loadUrl("javascript:addImage('" + escapeJs(url) + "');");
        // 96 is the mapping module itself, 97 a mapping submodule
        if (mapType != 96)
        {
            int dotxpos, dotypos;
            // Type 97 submodules read their coordinates from different resource indices than other
            // types.
            if (mapType == 97)
            {
                dotxpos = 3;
                dotypos = 4;
            } else
            {
                dotxpos = 150;
                dotypos = 151;
            }

            String xpos = mapData.getResourceString(mapType, mapId, dotxpos);
            String ypos = mapData.getResourceString(mapType, mapId, dotypos);
            // The page pairs the x and y lists by index, so the two strings need the same number
            // of '|'-separated values.
            String js = "javascript:setDot('"+escapeJs(xpos)+"','"+escapeJs(ypos)+"');";
            webView.loadUrl(js);
        }
    }

    private static String escapeJs(String value)
    {
        String s = String.valueOf(value);
        // Escaped characters take six chars each, so the builder may still grow past this
        // capacity.
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                sb.append(c);
            } else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread. The 500 ms delay gives the page loaded in
     * onCreateView time to load before addImage is called into it.
     */
    public  void scheduleAddImage()
    {
        Handler h = new Handler();
        h.postDelayed(new ImageAddRunnable(this), 500);
    }

    /**
     * Values set after onCreateView change neither the title nor the image already chosen.
     */
    public void setMapParams(int type, int id)
    {
        mapId = id;
        mapType = type;
    }

    @Override
    public void onAttach(Context ctxt)
    {
        super.onAttach(ctxt);
        // Stored for addImageToMap, which needs a Context to find the cache directory.
        this.context = ctxt;
    }

    /**
     * Inflates the layout, sets up the WebView and loads the marker page, fills in the title bar,
     * works out imageName, then starts whichever loading path fits. An exception while setting up
     * the WebView is only logged, and the rest of the method still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        mapData = ResourceCache.getInstance(getActivity());
        View v = inflater.inflate(R.layout.mapping,null,false);
        webView = v.findViewById(R.id.map_holder);
        loadingView = v.findViewById(R.id.map_loading_view);
        try
        {
            webView.setInitialScale(50);
            // addImageToMap drives the page only through javascript: URLs, so this must stay
            // enabled.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // The page holds the marker CSS and the addImage and setDot functions that
            // addImageToMap calls later.
            String html = "<html><head><title>Mapping</title><style>body,html{margin:0px;}.marker{width:50px;height:100px;position:absolute;background-image:url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAABkCAYAAADE6GNbAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0YzNDhBRDE2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0YzNDhBRDI2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozRjM0OEFDRjY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozRjM0OEFEMDY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pqcb4MUAAApvSURBVHja7Ft7UFTnFT8s7PJaQARRhEIQxBA1xiZqiymxTZqmSW1MpxjbJJ1Mm0mddNJ2WtPpOJm2sUmbjslM2uQPk7Rpo6YTtSW+EonjA0VF3gIKuDxX3stz2QX2vT2/b++tW4OUxy7ebTkzP3bvt8u997fnnO88vu8Gud1u+l+QoDkic0TmiMwRmSMyR2SOyByROSJzRP5/iPjwXJGM1Yw7GEsYWYxkRrj0uZ3RzbjKaJBQxuhTwg+Bm3yAkcfoYLgYbhlhISHu2LAwgQi12h3k9ZmEfsZpxncY82+FRuIZzzC+z1iKgUXaCFq5IJ6+lJJEqTFRlKjVirFojYaC+CojNgcZRkepyzxCHcNmutDRRRVdBtIPm0gybwNjH+NNSVt+JaJiPMV4hZEUolJRDt/4Uyuz6KH0VIoPD6eQ4GD+rd3kcrvIgVeXxweDmE2wisGvQUEqHneR0Wql8+2dtLu6jo436/nYhq+OMXYyXmOY/EEEdv8Xxgbc1KbMJfTL7DX0+cQEAqExu4OcfHNTmTpAis2PVEywcWCI3iqroncrL9OoHe5ETZLGz/qSSC7jbUbsmsUL6aWcL9LXlqTyTbsFAV/Me6GsSU1IMFV2G2jH2WI6qAMP4XO/ZrzsCyI/k9Qc9Pyau+iVDdkUxXZvttnIHxN3uDpEaGpXRQ1tO3GWtePA8PuSTzqmSwS+sH1eWCjt+vr99PjyZawBOzlcLv/GBCai5R+rhCeEJw/lUwObHctRxhbGyLhmOsH5fgoi80JDae+mh+ixOzLJZLGyE89OALU5nbQkNoYeSEuh0/p26h0dy5Ti0sGpENkIx9YEB6v2fetheoQdGyRmW6xMJilKK8gc1jVjVlslWVHBZIikMw4xot7b+CDlQhPW2Sch2z3ILOaYlJOaRB9dbYLP5PBwNaP+vxH5gHHXc/fcSdvXryPzLSLhTQZmdltsLMFXjzQ0Yyib8SHDfDMi32O8sGphPP2NtYHo51RIUmlnMuuSFpHeaKKqnt4YHgpjHPOO1LLgg5/jze++vJ7iIsLJ7ufZaSqCNAYB98V711J8hMhDn2bcOZ5GnkUkfTgjjV5cv1aOrooSB6c7iVGRZHE4qUDfruEhLeMjb41g8Icwvu3r14h5XKlVioUD5LOrV1ByNDjQY4w0byLroKb7UpPpnsSFNOZwKLaAgrkv4lls07IMkjSyxZsIkjN6NDOdQjnfUXrV6HQ5Kff2DPkQtUywSnLyezn40QbWCGYHpYuVfWRFQjxlzo/F4e2ASipJ05cviKN0TglsTpfiiSAkzOfa5xtLhXuoGXeDyHLEna9yGhDFAccVKM0Ivk/EO0lWgEiKyEtYGxRAHRVk4EvmxciHQiPIKmkBBxl3gBFJiYmmuHC4OMWByOdEN4GJOF2BQwSeHMYTFOoWtKJAJAJ1c0xoAPmH5CMhPOmGhYjkRKPycZNulslcd2sQ6bNwJO82j4h2TaAI0iik92a7aCFZQKQK79pNZiaiChgiaEFdM5nIMII2GPWq5Eqr2tAXUFamZv+4YuiXGyElIFIM1RzSNTG7EcE0MHzdTSdb2+TDYtw1+qxXWoeGqbK7VzTKlC4a1kYL3++xplYcDjLOqTy+T3/HSF59o2hfKl1COVycYm0MjFlweIHRIdvRAcYQzKtt2CzsT6mi4tkKs+zumjp56I/e9QiM7XDPyCjtqakVjWWlSjjf2/m2Liq8huUYusQ4c2PzAa38kT+VXGKtmIQdKlEbqBBfPlcsD72FbtGNzQcstGSM2O2rI0LU9GDGbWRzKKvI0oZq6EhDC/3hAlbsqJzxYyntoht/9jcYo2+UVFJFZ49Qo5ICYP+ohXacvSgPvU6edcnPtIMgPUgiWX05nZyyfHfFMpERKyGVjGRtvHq+lPbX6XB4kvEL78/HCxrQ20bdwGBCSnQUrUtOFDnNrZQItZrKOrvpufzTuBcsx+VKrnDdf8b5v2HyLCk4tp0spCu9/XyiW2diajYpk81GW4+dEq8srzIu3/i9m4XxFviWxeFcX8U5WG7WUkKXZbbrFawGR2jUtO1EoVhWYMlnbB3vuxPlI/Cqr/BUnGy22emby9JnvVUUxcUeFkd/daYIh8hqH6ebbDCYiAj0WIB/Luns0aKHdPfihbPmL/CLGkMvPXEwH71eTLFbpHSEpkpETsiQVOae0berHslIo0VRkX5fQ8RUi0XQzXkfU/OgEUO/Zbwz0f9MJtXF3pHoMYcju2nISN9mfwki/za5I9kvflN4kfbXig0Qn5JnRZdmSgQCI93YNGhMWBAZQTmpyX6L+lj6PqVvo62fnMKPhal2MypAXxGxSSXxk2WdPSHYLIB1PV+bGExqhCeWp48cF6U3ywvkWZYmXxGRM+Q4NrEv9HEdsDkr0+dEEL13FpXR3sui+sbWjR9J9ZJPiUDOMx6t7RtIwDrKyoR4n81iKB2wH+WZoydQb5ilWapz0pnxFK+HC/web3YUFtOQ1eqTFhLOgPO8frGCBi2i6sMMVTGVc0ynQK9hrOWkcmlqdDRlpyTN2PEjOWZgu9NPjhfAjvQ89APyWnr2h0ZkwR4V12vF5dRhNIl8aCbawOaonUXlcgqEXKprqueZbssEjr9q0GLNigkLpfvTUqftK1qOGUe5WIKpsqAQf16u+mZDI5CXUIS9W1FDnabpaQVJoZ2zjzdLL3kXS+bp3MxMiGA/yH7M94jAYWr1tPIp+IbUaINz7552PT/DCQe76hz4RXvMU+tSCt/g6nNXebU89I536TrbRJDqf9jMOVje1Uax+23SbR3+7kWu+g7UN8ja3TOjDosPYtmf8WdPdZ1IL9CymdQsowqmD2rq5PWNv8LfbjURpBJFRR1d9GmzflJlMapNXf8AHahrxCE2MR+Ycc/LB0Twm74na2Uy1TB6t/tqddQ/JtY2sCmmQwlEINgE1oz0u75/cMKOPkxvmFObA3UNclb9tk+6kD4igrl//7DVRp80tpBmAvOCk19o7+IyVpTe56T2k2KIyCbier+6lgZHx8Te3fEvGEQHrzZ6a5KURqQEZenl3n4q7TIIP/hMj0os0BjpHx6zQop+RIlEIGJP7mFdEwWP081HzVFwrZ2dXKTqH5PneRJFEjnOMGEaNowT6TGjHdW1yId5vrywr4m0woFR6RXo2/+jm4/YUc+xQ8qr2qSsQLFE5PaNWOPzXu3GzjysMhk9+4jR+BtSOpF/orEHjQxZrJ4HX4jE8kR+k17+zmFfX9QfRNqRBOo4MGIGg0lhR0UfT8llXVh+EVH8RCAQgeQjUynp6BaPKiHS4wEXrE1KAXAoUIgIR8ZzUzaHg1Q8FZd3/3td5qQ/LugvIijAdag3UEE6uZ4HKUnKAokI0tpiIzs7iq4u8yhVeDSCtmtpIBGBlItCnNOVVuMwYbFIIuKXbd7+XBwUfoK03n0DuUAjcg3xpMrQGztw/bGmUgpQKeY44tZq1FAKVotTApXIXrr+gDE6JX7bDObvnTOtXu9RTTkDlYj3k2md/rzQbBJppwAWPMlplHzkiUAmopU0ASI5gUwEjxJUSlrJ8ueF/iXAAIP+PNvc0Y0WAAAAAElFTkSuQmCC);z-index:999;}</style></head><body><script type=\"text/javascript\">function setDot(leftPos,topPos){if(leftPos.length > 0 && topPos.length > 0){var xArray=leftPos.split('|');var yArray=topPos.split('|');for(var i=0; i < xArray.length; i++){addMarker(xArray[i],yArray[i]);}}}function addMarker(x,y){var newX=x - 25;var newY=y - 100;var body=document.getElementsByTagName('body') [0];var newStyle=\"left:\" + newX + \"px; top:\" + newY + \"px;\"; var newMarker=document.createElement('div');newMarker.setAttribute('class','marker');newMarker.setAttribute('style',newStyle);body.appendChild(newMarker);}function addImage(imgFilename){var body=document.getElementsByTagName('body') [0];var newImg=document.createElement('img');newImg.setAttribute('class','mapImage');newImg.setAttribute('src',imgFilename);body.appendChild(newImg);}function SetValues(){var doc=document.documentElement, body=document.body;var left=(doc && doc.scrollLeft || body && body.scrollLeft || 0);var top=(doc && doc.scrollTop || body && body.scrollTop || 0);left +=window.event.clientX;top +=window.event.clientY;var s=\"X=\" + left + \" Y=\" + top;document.getElementById('divCoord').innerText=s;}</script></body></html>";
            webView.loadDataWithBaseURL("",html, "text/html",null,"");

        }catch(Exception ex)
        {

            Log.i("MAP","Message: "+ex.getMessage());

        }
        View details = v.findViewById(R.id.mapping_details);
        details.setBackgroundColor(mapData.getColor(8));
        TextView name = v.findViewById(R.id.mapping_name);
        // The title is the current module's resource string at index 1.
        String mapName = mapData.getResourceString(mapType, mapId, 1);
        name.setText(mapName);
        name.setTextColor(mapData.getColor(9));
        // The image is chosen as follows. A type 96 module uses its own image. A type 97 submodule
        // uses its parent's image only if that parent is type 96. Any other type first follows its
        // own link to a type 96 module, and if that fails it walks up its ancestors.
        if(mapType == 96)
        {
            imageName = mapData.getImageUrl(mapType, mapId, 1);
        }else
        {
            if(mapType == 97)
            {
                ModuleItem ml = ModuleQueries.loadParentModule(getContext(), mapType, mapId);
                // If the parent is not type 96, imageName stays null and the toast below is shown.
                if(ml.getTemplateId() == 96)
                {
                    imageName = mapData.getImageUrl(ml.getTemplateId(), ml.getModuleId(), 1);
                }
            }else
            {
                int parentImage = mapData.getLinkValue(mapType, mapId, 96);
                // A link value of 0 or less means no linked map, so the ancestor walk is used.
                if(parentImage > 0)
                {
                    imageName = mapData.getImageUrl(96, parentImage, 1);
                }else
                {

                    // walk up the parents until one links to a map
                    ModuleItem ml = new ModuleItem(mapId, mapType);
                    int parentMapId;
                    // Each pass moves one level up and checks that ancestor's link. The loop ends
                    // when a link is found or when the loaded parent has template id 0. A negative
                    // link also ends it, without setting an image. Example: module 12 of type 40
                    // has no link; its parent, type 30 id 5, links to map 7, so imageName becomes
                    // map 7's image and the loop stops.
                    do
                    {
                        ml = ModuleQueries.loadParentModule(getActivity(), ml.getTemplateId(), ml.getModuleId());
                        parentMapId = mapData.getLinkValue(ml.getTemplateId(), ml.getModuleId(), 96);
                        if(parentMapId > 0)
                        {
                            imageName = mapData.getImageUrl(96, parentMapId, 1);
                        }
                    }while(ml.getTemplateId() != 0 && parentMapId == 0);
                }
            }
        }
        if(imageName == null || imageName.length() == 0)
        {
            Toast.makeText(getActivity(), mapData.getLabel(Logger.LABEL_NO_MAP_IMAGE), Toast.LENGTH_SHORT).show();

        }else
        {
            // A cached image skips the network. An image that ResourceCache lists as an asset goes
            // through ConnectionCheckCallback, and any other image is downloaded directly.
            if(BitmapLoader.isCached(imageName, getActivity()))
            {
                scheduleAddImage();
            }else
            {
                if(mapData.hasAsset(imageName))
                {
                    ConnectionCheckCallback ccc = new ConnectionCheckCallback(this, getActivity(), imageName, null);
                    ccc.execute();
                }else
                {
                    downloadImage();
                }
            }
        }
        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The WebView is destroyed with the view hierarchy, and the next onCreateView inflates a
        // fresh one.
        webView.destroy();
    }
}
