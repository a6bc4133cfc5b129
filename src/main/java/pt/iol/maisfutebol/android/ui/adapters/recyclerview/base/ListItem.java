/*
 * Pairs an int view type with an untyped payload; no field or method uses the type parameter T.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.base;

public class ListItem<T> {
	public int type;
	public Object payload;

	public ListItem(int type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

	public int getType() {
		return type;
	}

	public Object getPayload() {
		return payload;
	}
}
