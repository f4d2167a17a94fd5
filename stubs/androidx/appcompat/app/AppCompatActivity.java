// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx.appcompat:appcompat, served only as
// an AAR whose themes and resources it needs): an activity type; nothing of its own is called.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly; the library's class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity
{
}
