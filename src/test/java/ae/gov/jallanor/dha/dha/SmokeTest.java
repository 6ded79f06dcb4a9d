package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;

import ae.gov.jallanor.smartphone.core.common.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void parses() throws Exception {
		assertEquals(1, new JSONParser().getJSONFromString("{\"a\":1}").getInt("a"));
	}
}
