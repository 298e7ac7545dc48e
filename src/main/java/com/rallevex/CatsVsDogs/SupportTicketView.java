/*
 * Shows a full-screen WebView over the game activity and tears it down when the page asks to
 * close. LoadViewWith builds the view on the UI thread, stores it in the static webView field and
 * registers a layout listener that calls CheckHeightDifference. That method shrinks the view when
 * the visible window frame loses more than a third of the root height, as when the soft keyboard
 * opens, and restores full height otherwise. DestroyView removes that listener, detaches and
 * destroys the view, and nulls the field, so it acts on whatever LoadViewWith last stored.
 */
package com.rallevex.CatsVsDogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chayowo.cywjavalib.CYWUtil;

@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "JavascriptInterface" })
public class SupportTicketView extends WebViewClient {
	
  static WebView webView;
  static String URL;
  // Last height difference that was applied, so the layout is changed only when the difference
  // moves; requestLayout fires another global layout, and without this guard each pass would
  // request again.
  private static int mLastHeightDifferece = 0;
  private static OnGlobalLayoutListener listner = null;
	
  public static void DestroyView(){
	  
	  MiscManager.WebViewActive(false);
	  
	  ((CatsVsDogsActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		 	public void run() 
		 	{
		 		
		 		InputMethodManager imm = (InputMethodManager)CatsVsDogsActivity.this_class.getSystemService(Context.INPUT_METHOD_SERVICE);
		 		// Hides the keyboard before the view is removed.
		 		if (imm.isAcceptingText())
		 	    {
		 			imm.hideSoftInputFromWindow(CatsVsDogsActivity.this_class.getCurrentFocus().getWindowToken(), 0);
		 	    }
		 		
		 		if(webView != null){
		 			// removeOnGlobalLayoutListener exists only from API 16; older systems need the
		 			// deprecated name.
		 			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		 				webView.getViewTreeObserver().removeOnGlobalLayoutListener(listner);
		 			else
		 				webView.getViewTreeObserver().removeGlobalOnLayoutListener(listner);
					
					ViewGroup parent = (ViewGroup)webView.getParent();
					if(parent != null)
						parent.removeView(webView);
					
					webView.setBackgroundColor(Color.WHITE);
					webView.stopLoading();
					webView.removeAllViews();
					webView.clearCache(true);
					webView.destroyDrawingCache();
					webView.destroy();
					webView = null;
				}
		 	}
		});  
  }
  
  @Override
  public boolean shouldOverrideUrlLoading (WebView view, String url) {
	  
	  // A URL holding "webViewCall" is the page's close signal: the view is torn down and the
	  // manager is told the ticket closed.
	  if (url.contains("webViewCall")) {
		  DestroyView();
		  MiscManager.SupportTicketClosed();
		  return false;
      }
	  
      // Returning true cancels the load, so every other link the page follows is blocked inside
      // this view.
      return true;
  } 

  @SuppressWarnings("deprecation")
  public static void LoadViewWith(String urlString){
    URL = urlString;
    MiscManager.WebViewActive(true);
    CatsVsDogsActivity.this_class.runOnUiThread(new Runnable()
	  {
	    public void run() 
	    {
	 		Display mDisplay = CatsVsDogsActivity.this_class.getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			
			// Display.getSize is available from API 13; older systems read width and height
			// separately.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
				mDisplay.getSize(outSize);
			else{
				outSize.x = mDisplay.getWidth();
				outSize.y = mDisplay.getHeight();
			}

			int width = outSize.x;
			int height = outSize.y;
			
	      webView = new WebView(CatsVsDogsActivity.this_class);
	      WebSettings webSettings = webView.getSettings();
	      webSettings.setJavaScriptEnabled(true);
	      final SupportTicketView webviewClient = new SupportTicketView();
	      // The page reaches this client object under the name "JSInterface". Below API 17 every
	      // public method, getClass too, would be open to page script, so it is added from 17 on.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
	    	  webView.addJavascriptInterface(webviewClient, "JSInterface");
	      
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	    	  webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	      
	      webView.requestFocus();
	      webView.setWebViewClient(webviewClient);
	      webView.setFocusable(true);
			 webView.requestFocus(View.FOCUS_DOWN);
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			 
			 // Added over the existing content at the full display size measured above.
			 CatsVsDogsActivity.this_class.addContentView(webView, params);
		   	listner = new OnGlobalLayoutListener() {
			 	public void onGlobalLayout() {
			 		SupportTicketView.CheckHeightDifference();
			 	}
			 };
			 webView.loadUrl(URL);
			 // The listener runs CheckHeightDifference on every layout pass of this view's tree
			 // until DestroyView removes it.
			 webView.getViewTreeObserver().addOnGlobalLayoutListener(listner);
	    }
	  });
      
  }
  
  private static void CheckHeightDifference(){
		if(webView != null){
			Rect r = new Rect();
	    	webView.getWindowVisibleDisplayFrame(r);
	    	int screenHeight = webView.getRootView().getHeight();
	    	int heightDifference = screenHeight - (r.bottom - r.top);
	    	// Example: root 1920, visible frame 1100 gives 820, above 640, so the height becomes
	    	// 1100; once the keyboard hides and the difference drops to a small value, the else
	    	// branch restores 1920.
	    	if(heightDifference > screenHeight/3 && heightDifference != mLastHeightDifferece){
	    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)webView.getLayoutParams();
	    		lp.height = screenHeight - heightDifference;
	    		webView.requestLayout();
	    		mLastHeightDifferece = heightDifference;
	    	}else if(heightDifference != mLastHeightDifferece){
	    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)webView.getLayoutParams();
	    	    lp.height = screenHeight;
	    	    webView.requestLayout();
	    	    mLastHeightDifferece = heightDifference;
	    	}
		}
  }

  
}
