// Stand-in for the Baidu Frontia SDK (com.baidu.frontia.FrontiaApplication), the Application the app's
// BaseApplication extends. The real one starts the Frontia services; this one is a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
