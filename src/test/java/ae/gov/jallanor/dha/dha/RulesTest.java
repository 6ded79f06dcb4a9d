/*
 * Checks, with no screen open, the static lookups and parsers the screens and sign-in rest on: the
 * authorization rule for each page code, the status and message readers for health card and login
 * JSON answers, the encrypt/decrypt round trip, and building a UserProfile from a login answer.
 * Each test calls the methods directly; the unknown code gives null, and the non-JSON and null
 * answers give false.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;
import ae.gov.jallanor.smartphone.core.common.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens and the sign-in rest on, with no screen. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void authorizationRulesByCodeName() {
		// The app's rule table maps "HIS" to Authenticated and "Facebook" to Anonymous, and has no
		// rule for an unknown code.
		assertEquals(AuthorizationTypeEnum.Authenticated, AppDetailManager.GetRuleByCodeName("HIS"));
		assertEquals(AuthorizationTypeEnum.Anonymous, AppDetailManager.GetRuleByCodeName("Facebook"));
		assertNull(AppDetailManager.GetRuleByCodeName("NoSuchCode"));
		// The core library's lookup, given the app's table, gives the same answer as the app's own
		// lookup.
		assertEquals(AuthorizationTypeEnum.Authenticated, ae.gov.jallanor.smartphone.core.common.CommonFunctions
				.GetRuleByCodeName("SupplierProfile", AppDetailManager.GetRulesWithCodeNames()));
	}

	@Test
	public void healthCardAndLoginAnswers() {
		// A "SUCCESS" status reads as true; "failure", an HTML body and null all read as false.
		assertTrue(CommonFunctions.GetHCNumberLoginStatusFromJSON("{\"Status\":\"SUCCESS\",\"Message\":\"sent\"}"));
		assertFalse(CommonFunctions.GetHCNumberLoginStatusFromJSON("{\"Status\":\"failure\",\"Message\":\"unknown\"}"));
		assertFalse(CommonFunctions.GetHCNumberLoginStatusFromJSON("<html>error</html>"));
		assertFalse(CommonFunctions.GetHCNumberLoginStatusFromJSON(null));
		// The status and message readers return the raw strings, so callers can tell cases such as
		// an existing health card apart.
		assertEquals("HEALTHCARDEXIST", CommonFunctions.GetHCNumberLoginStatusStringFromJSON("{\"Status\":\"HEALTHCARDEXIST\"}"));
		assertEquals("unknown", CommonFunctions.GetHCNumberLoginMessageFromJSON("{\"Status\":\"failure\",\"Message\":\"unknown\"}"));
		// Login succeeds when IsAuthenticated is true; an answer without that key reads as failed
		// while its AuthMessage stays readable.
		assertTrue(CommonFunctions.GetLoginStatusFromJSON("{\"IsAuthenticated\":true,\"AuthMessage\":\"SUCCESS\"}"));
		assertFalse(CommonFunctions.GetLoginStatusFromJSON("{\"AuthMessage\":\"FAILURE\"}"));
		assertEquals("FAILURE", CommonFunctions.GetLoginAuthMessageFromJSON("{\"AuthMessage\":\"FAILURE\"}"));
	}

	@Test
	public void stringDecryptReadsWhatEncryptWrote() throws Exception {
		String text = "90010001:02/14/2026 10-15-00";
		// Text encrypted with a key must come back unchanged when decrypted with that same key.
		assertEquals(text, CommonFunctions.decrypt(CommonFunctions.encrypt(text, "TestKey"), "TestKey"));
	}

	@Test
	public void profileFromJsonReadsEveryKeyOrNothing() {
		String json = "{\"Name\":\"Amal\",\"\":\"14/02/1985\",\"HCNumber\":\"90010001\",\"EmiratesId\":\"784-1\",\"Token\":\"t1\","
				+ "\"IsAuthenticated\":true,\"IsSupplier\":false,\"IsFacility\":true,\"IsProfessional\":false,\"IsHIS\":true,"
				+ "\"AuthMessage\":\"SUCCESS\",\"ErrorDescription\":\"\"}";
		UserProfile profile = ae.gov.jallanor.smartphone.core.common.CommonFunctions.GetUserProfileFromJSON(json);
		// Every field, flags included, is read from its own key.
		assertEquals("Amal", profile.GetName());
		assertEquals("14/02/1985", profile.GetDOB());
		assertEquals("90010001", profile.GetHCNumber());
		assertEquals("t1", profile.GetAuthToken());
		assertTrue(profile.GetIsAuthenticated() && profile.GetIsFacility() && profile.GetIsHIS());
		assertFalse(profile.GetIsSupplier() || profile.GetIsProfessional());
		// With the Token key renamed, the parser returns null rather than a partial profile.
		assertNull(ae.gov.jallanor.smartphone.core.common.CommonFunctions.GetUserProfileFromJSON(json.replace("\"Token\"", "\"Other\"")));
	}
}
