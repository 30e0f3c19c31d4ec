/*
 * Exposes execute to JavaScript in a WebView. Each message is forwarded to the handler's
 * postMessage with the flag set to true.
 */
package app.main;

import android.webkit.JavascriptInterface;

import app.webbridge.JsMessageHandler;

public class JsBridge {

	private JsMessageHandler dataSource;
	
	public JsBridge(JsMessageHandler source){
		dataSource = source;
	}
	
	@JavascriptInterface
	public void execute(String message){
		dataSource.postMessage(message, true);
	}
}
