/*
 * Holds a group's numeric id and name from the JSON keys "groupId" and "nome". It writes itself to
 * a Parcel as the base fields, then the id, then the name, and CREATOR rebuilds it through the
 * Parcel constructor, which reads in that order.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class GroupDTO extends BaseGameDTO {
	@Expose
	@SerializedName("groupId")
	private int groupId;

	@Expose
	@SerializedName("nome")
	private String nome;

	/**
	 * The base class consumes its share of the parcel first; the int and the string then follow in
	 * write order.
	 */
	public GroupDTO(Parcel parcel) {
		super(parcel);
		groupId = parcel.readInt();
		nome = parcel.readString();
	}

	public int getGroupId() {
		return groupId;
	}

	public String getNome() {
		return nome;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(groupId);
		dest.writeString(nome);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<GroupDTO> CREATOR = new Parcelable.Creator<GroupDTO>() {
		public GroupDTO createFromParcel(Parcel in) {
			return new GroupDTO(in);
		}

		public GroupDTO[] newArray(int size) {
			return new GroupDTO[size];
		}
	};
}
