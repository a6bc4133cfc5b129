/*
 * Builds the request body for a profile update. The constructor sets the id and the three terms
 * and consent values, and optional setters add birth date, gender and name. The image file travels
 * beside the body rather than in it. Here birthdate is a String under the key "birthDate", unlike
 * the long "birthdate" in Profile.
 */
package pt.iol.maisfutebol.android.network.models.user;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class UpdateProfile {

	@SerializedName("id")
	private String id;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("birthDate")
	private String birthdate;

	@SerializedName("gender")
	private String gender;

	@SerializedName("iolTermsDate")
	private long iolTermsDate;

	@SerializedName("allowComThirdparty")
	private long allowComThirdparty;

	@SerializedName("allowComMCD")
	private long allowComMCD;

	// Uploaded on its own as a multipart photo, so it stays out of the JSON body.
	private transient File imageFile;

	public UpdateProfile(String id, long iolTermsDate, long allowComThirdparty, long allowComMCD) {
		this.id = id;
		this.iolTermsDate = iolTermsDate;
		this.allowComThirdparty = allowComThirdparty;
		this.allowComMCD = allowComMCD;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	/**
	 * fullName must not be null. Whitespace-only input clears both names. Otherwise the first word
	 * becomes firstName and the rest, inner spacing kept, becomes lastName: " Ana Maria  Silva "
	 * gives "Ana" and "Maria  Silva".
	 */
	public void setName(String fullName) {
		String name = fullName.trim();
		firstName = "";
		lastName = "";
		if (!name.isEmpty()) {
			String[] names = name.split("\\s+", 2);
			firstName = names[0];
			lastName = names.length > 1 ? names[1] : "";
		}
	}
}
