/*
 * Request body carrying only the id and the terms and consent values. All of them are fixed at
 * construction and there are no setters, so each change needs a new instance.
 */
package pt.iol.maisfutebol.android.network.models.user;

import com.google.gson.annotations.SerializedName;

public class UpdateRegisterProfile {

	@SerializedName("id")
	private String id;

	@SerializedName("iolTermsDate")
	private long iolTermsDate;

	@SerializedName("allowComThirdparty")
	private long allowComThirdparty;

	@SerializedName("allowComMCD")
	private long allowComMCD;

	public UpdateRegisterProfile(String id, long iolTermsDate, long allowComThirdparty, long allowComMCD) {
		this.id = id;
		this.iolTermsDate = iolTermsDate;
		this.allowComThirdparty = allowComThirdparty;
		this.allowComMCD = allowComMCD;
	}
}
