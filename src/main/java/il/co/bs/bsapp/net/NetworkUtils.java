/*
 * Decides whether the device has a usable connection. isNetworkAvailable asks the connectivity
 * service for the active network, accepts only Wi-Fi or mobile, and then, depending on the
 * platform level, confirms reachability by running a single ping as a separate process. From O
 * upward the ping targets a public DNS address; from KITKAT up to O it targets the app server;
 * below KITKAT no ping runs.
 */
package il.co.bs.bsapp.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;

public class NetworkUtils {

    // Pings the app's server once; reachable when ping exits with 0.
    public static boolean isServerReachable() {
        try {
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1 www.appserver.example");
            // waitFor blocks the calling thread until ping exits, so callers wait as long as the
            // ping takes.
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            if (exitValue == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Both branches reject a missing network and any type other than Wi-Fi or mobile; they
        // differ only in which ping they run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activeNetworkInfo == null) {
                return false;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return isInternetReachable();
            }
            return false;
        }
        if (activeNetworkInfo == null) {
            return false;
        }
        // Only Wi-Fi and mobile connections count
        if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI
                && activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KITKAT, an accepted connection type counts as available without any ping.
            return true;
        }
        return isServerReachable();
    }

    // Pings a public DNS server once; reachable when ping exits with 0. The system property
    // il.co.bs.bsapp.ping replaces the command.
    public static boolean isInternetReachable() {
        try {
            // When the property is set, its value runs as the whole command line, and it must exit
            // with 0 to mean reachable.
            Process process = Runtime.getRuntime().exec(System.getProperty("il.co.bs.bsapp.ping", "/system/bin/ping -c 1 8.8.8.8"));
            int rc = process.waitFor();
            process.destroy();
            return rc == 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
