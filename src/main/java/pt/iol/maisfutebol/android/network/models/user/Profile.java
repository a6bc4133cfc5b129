/*
 * Holds a user profile that Gson fills from JSON through the SerializedName keys. Two values are
 * derived from it: getName joins the first and last names when both are present, and
 * getUserIsPremium checks the subscribed product ids. The terms and consent longs can be changed
 * through setters after parsing; every other field only has a getter. The error, errorCode and
 * errorMessage fields come from the same response, so isError can be checked before the rest is
 * used.
 */
package pt.iol.maisfutebol.android.network.models.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Profile {

	@SerializedName("id")
	private String id;
	@SerializedName("email")
	private String email;
	@SerializedName("name")
	private String name;
	@SerializedName("firstName")
	private String firstName;
	@SerializedName("lastName")
	private String lastName;
	@SerializedName("gender")
	private String gender;
	@SerializedName("iolTermsDate")
	private long iolTermsDate;
	@SerializedName("gigyaId")
	private String gigyaId;
	@SerializedName("allowComThirdparty")
	private long allowComThirdparty;
	@SerializedName("allowComMCD")
	private long allowComMCD;
	@SerializedName("error")
	private boolean error;
	@SerializedName("errorCode")
	private String errorCode;
	@SerializedName("errorMessage")
	private String errorMessage;
	/**
	 * When the JSON has no subscribedProducts key, the field keeps this empty list, so
	 * getUserIsPremium returns false instead of failing on a missing list.
	 */
	@SerializedName("subscribedProducts")
	private List<Long> subscribedProductIds = Collections.emptyList();

	@SerializedName("birthdate")
	private long birthdate;

	@SerializedName("source")
	private String loginSource;

	@SerializedName("isVerified")
	private boolean isVerified;

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Falls back to the single name field when either part is null or empty. For example,
	 * firstName "Ana" with lastName "" returns name, while "Ana" and "Silva" give "Ana Silva".
	 */
	public String getName() {
		return (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) ?
				name : firstName + " " + lastName;
	}

	public String getGender() {
		return gender;
	}

	public long getIolTermsDate() {
		return iolTermsDate;
	}

	public String getGigyaId() {
		return gigyaId;
	}

	/**
	 * Backed by the allowComThirdparty field, as is setIolDataHandling.
	 */
	public long getIolDataHandling() {
		return allowComThirdparty;
	}

	public long getAllowComMCD() {
		return allowComMCD;
	}

	public void setIolTermsDate(long updatedDate) {
		this.iolTermsDate = updatedDate;
	}

	public void setIolDataHandling(long updatedDate) {
		allowComThirdparty = updatedDate;
	}

	public void setAllowComMCD(long updatedDate){
		allowComMCD = updatedDate;
	}

	public boolean isError() {
		return error;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public long getBirthdate(){
		return birthdate;
	}

	public String getLoginSource(){
		return loginSource;
	}

	public boolean isVerified() {
		return isVerified;
	}

	public boolean getUserIsPremium(){
		// The casts box the literals as Long; a plain int literal would box to Integer, which
		// never equals a Long in the list.
		return subscribedProductIds.contains((long)13) || subscribedProductIds.contains((long)14);
	}
}
