/*
 * Carries the registration form to the server as JSON, each field under its SerializedName key.
 * The one constructor sets every field and there are no getters or setters, so an instance is
 * built once and then only serialized.
 */
package pt.iol.maisfutebol.android.network.models.user;

import com.google.gson.annotations.SerializedName;

/**
 * Registration request body. The dates are epoch millis, 0 for a declined opt-in; birthDate is
 * "yyyy-MM-dd" or "".
 */
public class RegisterProfile {

	@SerializedName("name")
	private String name;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	@SerializedName("birthDate")
	private String birthDate;

	@SerializedName("gender")
	private String gender;

	@SerializedName("iolTermsDate")
	private long iolTermsDate;

	@SerializedName("allowComThirdparty")
	private long allowComThirdparty;

	@SerializedName("source")
	private String source;

	@SerializedName("allowComMCD")
	private long allowComMCD;

	/**
	 * Arguments follow the field order; several neighbouring arguments share a type (String, or
	 * long), so swapping two of them still compiles and silently sends wrong values.
	 */
	public RegisterProfile(String name, String firstName, String lastName, String email, String password,
						   String birthDate, String gender, long iolTermsDate, long allowComThirdparty,
						   String source, long allowComMCD) {
		this.name = name;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.birthDate = birthDate;
		this.gender = gender;
		this.iolTermsDate = iolTermsDate;
		this.allowComThirdparty = allowComThirdparty;
		this.source = source;
		this.allowComMCD = allowComMCD;
	}
}
