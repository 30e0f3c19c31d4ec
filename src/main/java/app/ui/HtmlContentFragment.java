/*
 * Web fragment that fills its WebView from element 107 of its template, using that element's
 * subType to choose the source. Subtype 100 wraps this module's resource strings 140 and 141 in a
 * fixed HTML page. Subtype 101 loads the address held in resource 142. Subtype 102 builds the same
 * page but takes the style string from the parent module. The subheader shows this module's
 * resource 1.
 */
package app.ui;

import app.core.FormatUtils;
import app.core.ResourceCache;
import app.main.BaseWebFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.ElementDescriptor;

public class HtmlContentFragment extends BaseWebFragment {

    @Override
    protected void addSubheaderLayout() {
        ResourceCache rc = ResourceCache.getInstance(getActivity());
        String title = rc.getResourceString(template.templateId, moduleId, 1);
        addSubheader(title);
    }

    @Override
    public void initViews() {
        ElementDescriptor elem = template.findElement(107);
        // Without element 107 no load call is made and the WebView keeps whatever it had.
        if (elem == null) {
            return;
        }

        ResourceCache rc = ResourceCache.getInstance(getActivity());
        // A subType other than 100, 101 or 102 matches no case, so nothing is loaded.
        switch (elem.subType) {
            case 100 :
                String style = rc.getResourceString(template.templateId, moduleId, 140);
                String content = rc.getResourceString(template.templateId, moduleId, 141);
                // The module style comes after the built-in rules, so its selectors override body,
                // html and .main-wrapper, and a null style adds nothing. The page also defines
                // applyPadding(ratio), which sets the body's top padding to the window width times
                // ratio; for example, ratio 0.5 in a 400 px wide window gives 200px.
                String htmlText = "<html><head>" +
                        "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title>" +
                        "<style>" +
                        "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                        ((style != null) ? style : "") +
                        "</style></head><body><div class='main-wrapper'>" + content + "</div></body>" +
                        "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>" + "</html>";
                // A null base URL makes the WebView fall back to about:blank as the page origin.
                webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
                break;
            case 101 :
                String url = rc.getResourceString(template.templateId, moduleId, 142);
                // The raw resource value is first resolved through ResourceCache.resolveValue, and
                // FormatUtils.ensureHttp is then applied to the result before loading.
                url = FormatUtils.ensureHttp(ResourceCache.resolveValue(getActivity(), url));
                webView.loadUrl(url);
                break;
            case 102 :
                // Only the style is read from the parent module; the body text on the next lines
                // still comes from this module's resource 141.
                ModuleItem item = ModuleQueries.loadParentModule(getActivity(), template.templateId, moduleId);
                String pStyle = rc.getResourceString(item.getTemplateId(), item.getModuleId(), 140);
                String pContent = rc.getResourceString(template.templateId, moduleId, 141);
                String html = "<html><head>" +
                        "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title>" +
                        "<style>" +
                        "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                        ((pStyle != null) ? pStyle : "") +
                        "</style></head><body><div class='main-wrapper'>" + pContent + "</div></body>" +
                        "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>" + "</html>";
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                break;
        }
    }

}
