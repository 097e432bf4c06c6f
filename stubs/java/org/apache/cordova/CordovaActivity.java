/*
 * Stand-in for Apache Cordova's CordovaActivity (org.apache.cordova:framework). Maven Central
 * serves only 10.0.0, 10.1.1 and 14.0.1, whose CordovaActivity is an androidx AppCompatActivity:
 * it needs the AppCompat theme and resources in the app's resource table, and these cannot be
 * packaged here with ActionBarSherlock's, which the home needs (aapt: attributes such as
 * actionBarSize and navigationMode are defined by both with incompatible formats). So this small
 * host does the same job on a plain Activity: init() puts up the page's WebView and creates the
 * plug-ins that res/xml/config.xml names (<feature name="..."><param name="android-package"
 * value="class"/></feature>), loadUrl() loads the page, and the activity's resume, pause and end
 * are passed on to the plug-ins. Only the members the app uses.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class CordovaActivity extends Activity implements CordovaInterface {
    private static final String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected String launchUrl;
    /** Passed to the plug-ins as "multitasking" on pause and resume. */
    protected boolean keepRunning = true;

    /** Puts up the WebView and creates the plug-ins. */
    protected void init() {
        appView = new CordovaWebView(this);
        setContentView(appView.getView());
        // Every plug-in is created here when the activity starts, unlike Cordova, which creates a
        // plug-in only at its first call unless its feature sets onload to true.
        loadPlugins();
    }

    public void loadUrl(String url) {
        // A loadUrl before init() finds appView still null here, unlike Cordova, whose loadUrl
        // calls init() first when there is no view yet.
        appView.loadUrl(url);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(keepRunning);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    private void loadPlugins() {
        XmlResourceParser parser = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
        try {
            String service = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    service = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && service != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    String className = parser.getAttributeValue(null, "value");
                    CordovaPlugin plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                    plugin.initialize(this, appView);
                    appView.addPlugin(service, plugin);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "reading res/xml/config.xml: " + e);
        } finally {
            parser.close();
        }
    }
}
