/*
 * Handles browser-level events for the page in a MyChartWebViewFragment. Close requests and
 * error-looking titles go to the fragment's manager, full-screen video views are attached to and
 * removed from the activity window, and before-unload prompts are accepted. Uploads span several
 * calls: onShowFileChooser stores the page's callback and accepted types, getUploadIntent builds
 * the intent for the chosen type, and onFileReceived or cancelUpload answers the stored callback
 * and clears it.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.util.Set;

/**
 * A {@link WebChromeClient} for myChart web pages.
 */
class MyChartWebChromeClient extends WebChromeClient {
    /**
     * Camera output location made in getUploadIntent and returned by onFileReceived for ImageTaker
     * results.
     */
    private Uri _tempImageUri;
    /**
     * Pending upload callback, non-null only between a successful onShowFileChooser and the
     * matching onFileReceived or cancelUpload.
     */
    private ValueCallback<Uri[]> _uploadFilePathCallback;
    private String[] _requestedFileTypes;
    /**
     * Callback and view of the current full-screen video, kept so onHideCustomView can remove the
     * view and notify the page.
     */
    private WebChromeClient.CustomViewCallback _callback;
    private View _fullscreenView;
    private MyChartWebViewFragment _myChartWebViewFragment;
    MyChartWebChromeClient(MyChartWebViewFragment myChartWebViewFragment) {
        _myChartWebViewFragment = myChartWebViewFragment;
    }
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        _myChartWebViewFragment._manager.onMyChartRequestsClose(_myChartWebViewFragment);
    }

    /**
     * The pattern needs exactly three digits starting with 4 or 5, bounded by non-digits or the
     * ends. So "Error 404" and "503" match, while "2024" and "4045" do not.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // If the title contains any substring of "XXX", assume an HTTP error code 4xx or 5xx and call the error handler.
        if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || title.equalsIgnoreCase("Service Unavailable")){
            _myChartWebViewFragment._manager.onHttpError(_myChartWebViewFragment);
        }
    }

    /**
     * Supplies a blank 50x50 bitmap as the poster shown before a video plays.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(50,50,Bitmap.Config.ARGB_8888);
    }

    /**
     * Overridden to allow video playback
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if(_fullscreenView!=null){
            ((ViewGroup)_fullscreenView.getParent()).removeView(_fullscreenView);
        }
        // Without an attached activity the view and callback are not stored, so onHideCustomView
        // later has nothing to undo.
        if(_myChartWebViewFragment.getActivity()==null){
            return;
        }
        _callback = callback;
        _fullscreenView = view;
        _myChartWebViewFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _myChartWebViewFragment.getActivity().getWindow().addContentView(_fullscreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

    }

    /**
     * Overridden to allow video playback
     */
    @Override
    public void onHideCustomView() {
        // Does nothing unless a full-screen view is showing and the activity is attached; the page
        // is told the view is hidden only after the flag is cleared and the view removed.
        if(_fullscreenView!=null && _myChartWebViewFragment.getActivity()!=null){
            _myChartWebViewFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((ViewGroup)_fullscreenView.getParent()).removeView(_fullscreenView);
            _fullscreenView = null;
            if(_callback!=null) {
                _callback.onCustomViewHidden();
                _callback= null;
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFilePathCallback, FileChooserParams fileChooserParams) {
        // Returning false tells the WebView no chooser was opened, so no callback is kept.
        if(_myChartWebViewFragment.getContext()==null || _myChartWebViewFragment.getFragmentManager()==null){
            return false;
        }
        _uploadFilePathCallback = uploadFilePathCallback;
        _requestedFileTypes = fileChooserParams.getAcceptTypes();
        if(_requestedFileTypes ==null){
            // Options can't be found
            _uploadFilePathCallback = null;
            return false;
        }
        // Returning true after this commits to answering the stored callback later, through
        // onFileReceived or cancelUpload.
        Set<FileChooserType> requestedTypes = FileUtil.fileChooserTypesForAllowedMIMETypes(_requestedFileTypes);
        FileUtil.getFileChooserTypeSelectionForFragment(_myChartWebViewFragment,requestedTypes);
        return true;
    }

    Intent getUploadIntent(FileChooserType fileChooserType){
        Context myContext = _myChartWebViewFragment.getContext();
        if(myContext==null){
            return null;
        }
        switch (fileChooserType){
            case ImageTaker:
                // Generate a temporary file
                _tempImageUri = FileUtil.makeTempImageFile(myContext);
                // onFileReceived later reads the photo from this URI rather than from the result
                // intent.
                if(_tempImageUri!=null){
                    return FileUtil.getImageTakerIntent(myContext,_tempImageUri);
                }else{
                    // Can't make file for some reason. Cancel the operation
                    cancelUpload();
                }
                return null;
            case ImageChooser:
                return FileUtil.getImageChooserIntent(_requestedFileTypes);
            case VideoTaker:
                return FileUtil.getVideoTakerIntent();
            case VideoChooser:
                return FileUtil.getVideoChooserIntent(_requestedFileTypes);
            case FileChooser:
                return FileUtil.getFileChooserIntent();
            default:
                break;
        }
        return null;
    }

    void onFileReceived(FileChooserType fileChooserType, Intent intent){
        if(_uploadFilePathCallback==null){
            // The user succeeded in uploading a file, but this object is already gone
            // What usually happens in this case:
            // Android reloads this activity, destorying the MyChartWebViewFragment before it is notified that the attachment was chosen
            Toast.makeText(_myChartWebViewFragment.getContext(),R.string.wp_core_filechooser_attachmenterror,Toast.LENGTH_SHORT).show();
            return;
        }
        // ImageTaker results use the stored temp URI; other types use the intent's data, and a
        // null intent leaves the path null.
        Uri returnPath = null;
        if(fileChooserType==FileChooserType.ImageTaker){
            // Use the file URI given at creation
            returnPath = _tempImageUri;
        }else if(intent!=null){
            returnPath = intent.getData();
        }
        // An empty array reports that no file was chosen, so the page still gets an answer.
        if(returnPath!=null){
            _uploadFilePathCallback.onReceiveValue(new Uri[]{returnPath});
        }else{
            _uploadFilePathCallback.onReceiveValue(new Uri[0]);
        }
        // Cleared so the callback is answered once; a second call shows the toast instead.
        _uploadFilePathCallback=null;
        _requestedFileTypes =null;
    }

    /**
     * Answers any pending callback with an empty array so the page stops waiting, then drops the
     * accepted types.
     */
    void cancelUpload(){
        if(_uploadFilePathCallback!=null){
            _uploadFilePathCallback.onReceiveValue(new Uri[0]);
            _uploadFilePathCallback=null;
        }
        _requestedFileTypes =null;
    }
    /**
     * Confirming directly and returning true marks the event handled, so navigation goes ahead
     * without a dialog.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Prevent new JavaScript alerts (i.e. 'are you sure you want to leave this page?')
        result.confirm();
        return true;
    }
}
