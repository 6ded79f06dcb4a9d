package ae.gov.jallanor.dha.dha;

import android.app.Activity;

public class LoginWithHCNumberActivity extends Activity {
}
