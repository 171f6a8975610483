package com.xxx.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * Shows JavaScript alert, confirm and prompt as native dialogs. The other callbacks keep the
 * default behaviour.
 */
public final class JsWebChromeClient extends WebChromeClient
{
	/**
	 * called to request the host application to create a new window
	 * @return boolean Whether the request was handled
	 */
	@Override
	public final boolean onCreateWindow(WebView view,  boolean isDialog,  boolean isUserGesture, Message resultMsg){
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}
	
	@Override
	public final void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	/**
	 * Tell the client to display a javascript alert dialog.
	 * @return boolean Whether the client will handle the alert dialog
	 */
	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
		
		alert.setTitle("").setMessage(message).setPositiveButton("确定", null);
		// Every key is consumed, back included. Together with setCancelable(false), only the
		// button closes the alert.
		alert.setOnKeyListener(new IgnoreKeyListener(this));
		
		alert.setCancelable(false);
		alert.create().show();
		// Confirmed at once, so the page continues without waiting for the dialog to close.
		result.confirm();
		return true;
	}

	/**
	 * Tell the client to display a confirm dialog to the user.
	 * @return boolean Whether the client will handle the confirm dialog
	 */
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
		
		// "title#message" splits into a dialog title and message
		String title = "";
		// Only the first two parts are used, so "Title#Body#More" shows Title and Body. Without
		// '#', the title stays empty.
		String[] lines = message.split("#");
		if(lines.length > 1){
			title = lines[0];
			message = lines[1];
		}		
		alert.setTitle(title).setMessage(message).setPositiveButton("确定",
				new ConfirmClickListener(this, result)).setNeutralButton("取消",
				new CancelClickListener(this, result));
		
		// Settles the result when the dialog is cancelled rather than a button being clicked.
		alert.setOnCancelListener(new CancelListener(this, result));
		
		alert.setOnKeyListener(new LogKeyListener(this)); 
		alert.create().show();

		return true;
	}

	/**
	 * Tell the client to display a prompt dialog to the user.
	 * If the client returns true, WebView will assume that the client will
	 * handle the  prompt dialog and call the appropriate JsPromptResult method.
	 * @return boolean Whether the client will handle the prompt dialog
	 */
	@Override
	public final boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
		
		alert.setTitle("").setMessage(message);
		
		final EditText editText = new EditText(view.getContext());
		editText.setSingleLine();
		editText.setText(defaultValue);
		alert.setView(editText);
		
		alert.setPositiveButton("确定",new PromptConfirmListener(this, result, editText)
				)
				.setNeutralButton("取消",
						  new CancelPromptListener(this, result));		
		// Every key is consumed, so back cannot close the prompt and only its buttons settle the
		// result.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				return true;
			}		
		});
		
		alert.create().show();

		// Returning true makes the WebView wait until the result is settled.
		return true;
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public final void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	@Override
	public final boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}



}
