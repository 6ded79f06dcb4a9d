package ae.gov.jallanor.dha.dha;

public class NearByMapActivity extends BaseFragmentActivity {
}
