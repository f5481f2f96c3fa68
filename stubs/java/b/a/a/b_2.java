// Stand-in for a runtime-permission helper (short names as the callers use them).
package b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /**
     * Receives the outcome of a request: a with the granted permissions, b with the denied ones.
     */
    public interface a_2 {
        void a(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);
    }

    /**
     * Whether every permission is already held.
     */
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for the permissions; the result comes back to the activity's
     * onRequestPermissionsResult. The rationale is not shown by the stand-in.
     */
    public static void a(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Splits a request result and passes it on to every receiver that implements a_2.
     */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof a_2)) continue;
            if (!granted.isEmpty()) ((a_2) receiver).a(requestCode, granted);
            if (!denied.isEmpty()) ((a_2) receiver).b(requestCode, denied);
        }
    }
}
