/*
 * Describes one app tile: its numeric id, code name, URL code name, required authorization type,
 * parent/child flags with a parent id, two ImageViews for the normal and focused states, and a
 * page URL. The constructor copies its arguments and derives the page URL from the code name
 * through AppDetailManager.GetPageURLByCodeName, which yields null for a code name that table
 * lacks. Each setter changes one field only, so a later change to the code name leaves the stored
 * page URL as it was.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.widget.ImageView;

public class AppDetail {
	/**
	 * -1 marks no id; AppDetailManager passes -1 as the parent id for its top-level entries.
	 */
	private int _id = -1 ;
	private String _codeName = null;
	private String _codeNameURL = null;
	private boolean _hasChild = false;
	private boolean _isParent = false;
	private int _parentId = -1 ;	
	/**
	 * These four fields have package access, so other classes in this package can read and write
	 * them without the getters.
	 */
	ImageView _normalImage = null;
	ImageView _focusedImage = null;
	String _pageURL = null;
	private AuthorizationTypeEnum _authorizationTypeEnum;
	
	public AppDetail(int id, String codeName, String codeNameURL, AuthorizationTypeEnum authorizationTypeEnum, boolean hasChild, boolean isParent, int parentId, ImageView normalImage, ImageView focusedImage){
		this._id = id;
		this._codeName = codeName;
		this._codeNameURL = codeNameURL;
		this._authorizationTypeEnum = authorizationTypeEnum;
		this._hasChild = hasChild;
		this._isParent = isParent;
		this._parentId = parentId;
		this._normalImage = normalImage;
		this._focusedImage = focusedImage;
		this._pageURL = AppDetailManager.GetPageURLByCodeName(codeName);
	}
	public int GetId() {
		return _id;
	}
	public void SetId(int value) {
		_id = value;
	}
	public String GetCodeName() {
		return _codeName;
	}
	public void SetCodeName(String value) {
		_codeName = value;
	}
	public String GetCodeNameURL() {
		return _codeNameURL;
	}
	public void SetCodeNameURL(String value) {
		_codeNameURL = value;
	}
	public AuthorizationTypeEnum GetAuthorizationTypeEnum() {
		return _authorizationTypeEnum;
	}
	public void SetAuthorizationTypeEnum(AuthorizationTypeEnum value) {
		_authorizationTypeEnum = value;
	}
	public boolean GetHasChild() {
		return _hasChild;
	}
	public void SetHasChild(boolean value) {
		_hasChild = value;
	}
	public boolean GetIsParent() {
		return _isParent;
	}
	public void SetIsParent(boolean value) {
		_isParent = value;
	}
	public int GetParentId() {
		return _parentId;
	}
	public void SetParentId(int value) {
		_parentId = value;
	}
	public ImageView GetNormalImage() {
		return _normalImage;
	}
	public void SetNormalImage(ImageView value) {
		_normalImage = value;
	}
	public ImageView GetFocusedImage() {
		return _focusedImage;
	}
	public void SetFocusedImage(ImageView value) {
		_focusedImage = value;
	}
	public String GetPageURL() {
		return _pageURL;
	}
	public void SetPageURL(String value) {
		_pageURL = value;
	}
	
	
}
