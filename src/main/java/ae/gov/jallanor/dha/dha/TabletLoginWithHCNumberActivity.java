package ae.gov.jallanor.dha.dha;

import android.app.Activity;

public class TabletLoginWithHCNumberActivity extends Activity {
}
