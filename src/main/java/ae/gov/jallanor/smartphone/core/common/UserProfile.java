/*
 * Holds one user's identity fields, authentication token and result, and role flags as a mutable
 * bean whose strings start null, whose flags start false, and whose master flag starts at "N".
 * UserProfileManager turns it into JSON with Gson, which reads the fields directly, so the
 * underscore field names become the keys of the stored JSON.
 */
package ae.gov.jallanor.smartphone.core.common;

/**
 * There is no equals or hashCode override, so list removals in UserProfileManager find a profile
 * only by the same object reference, never by matching field values.
 */
public class UserProfile {
	/**
	 * The master flag is a string, not a boolean: UserProfileManager treats "N" (any case) as
	 * removable, and SetMasterUserProfile writes "Y".
	 */
	private String _isMasterProfile = "N";
	private String _name = null;
	private String _dob = null;
	private String _hcNumber = null;
	private String _emiratesId = null;
	private String _authToken = null;
	/**
	 * UserProfileManager.AddUserProfile rejects any profile whose flag here is false.
	 */
	private boolean _isAuthenticated = false;
	private boolean _isSupplier = false;
	private boolean _isFacility = false;
	private boolean _isProfessional = false;
	private boolean _isHIS = false;
	private String _authMessage = null;
	private String _errorDescription = null;

	/**
	 * Leaves every field at its initializer; UserProfileManager.RemoveMasterUserProfile uses this
	 * constructor to make the blank profiles it stores in place of the active and master profiles.
	 */
	public UserProfile() {

	}

	public UserProfile(String name, String dob, String hcNumber, String emiratesId, String authToken, boolean isAuthenticated, 
			boolean isSupplier, boolean isFacility, boolean isProfessional, boolean isHIS, 
			String authMessage, String errorDescription, String isMasterProfile) {
		_name = name;
		_dob = dob;
		_hcNumber = hcNumber;
		_emiratesId = emiratesId;
		_authToken = authToken;
		_isAuthenticated = isAuthenticated;
		_isSupplier = isSupplier;
		_isFacility = isFacility;
		_isProfessional = isProfessional;
		_isHIS = isHIS;
		_authMessage = authMessage;
		_errorDescription = errorDescription;
		// The last parameter replaces the "N" default, so passing null gives a profile that the
		// object overload of RemoveUserProfile refuses with an exception and that the name
		// overload skips.
		_isMasterProfile = isMasterProfile;
	}

	public String GetIsMasterProfile() {
		return _isMasterProfile;
	}

	public void SetIsMasterProfile(String value) {
		_isMasterProfile = value;
	}

	public String GetName() {
		return _name;
	}

	public void SetName(String value) {
		_name = value;
	}

	public String GetDOB() {
		return _dob;
	}

	public void SetDOB(String value) {
		_dob = value;
	}

	public String GetHCNumber() {
		return _hcNumber;
	}

	public void SetHCNumber(String value) {
		_hcNumber = value;
	}

	public String GetEmiratesId() {
		return _emiratesId;
	}

	public void SetEmiratesId(String value) {
		_emiratesId = value;
	}

	public String GetAuthToken() {
		return _authToken;
	}

	public void SetAuthToken(String value) {
		_authToken = value;
	}

	public boolean GetIsAuthenticated() {
		return _isAuthenticated;
	}

	public void SetIsAuthenticated(boolean value) {
		_isAuthenticated = value;
	}

	public boolean GetIsSupplier() {
		return _isSupplier;
	}

	public void SetIsSupplier(boolean value) {
		_isSupplier = value;
	}

	public boolean GetIsFacility() {
		return _isFacility;
	}

	public void SetIsFacility(boolean value) {
		_isFacility = value;
	}

	public boolean GetIsProfessional() {
		return _isProfessional;
	}

	public void SetIsProfessional(boolean value) {
		_isProfessional = value;
	}

	public boolean GetIsHIS() {
		return _isHIS;
	}

	public void SetIsHIS(boolean value) {
		_isHIS = value;
	}

	public String GetAuthMessage() {
		return _authMessage;
	}

	public void SetAuthMessage(String value) {
		_authMessage = value;
	}

	public String GetErrorDescription() {
		return _errorDescription;
	}

	public void SetErrorDescription(String value) {
		_errorDescription = value;
	}

}
