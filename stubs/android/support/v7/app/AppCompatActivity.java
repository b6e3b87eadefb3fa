// Stand-in for the appcompat library (android.support.v7.app.AppCompatActivity):
// served only as an AAR, so a plain Activity here.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
