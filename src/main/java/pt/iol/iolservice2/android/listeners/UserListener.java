/*
 * Callback for user requests; UserService's login passes a null user with an error on failure.
 */
package pt.iol.iolservice2.android.listeners;

import pt.iol.iolservice2.android.UserError;
import pt.iol.iolservice2.android.model.User;

public interface UserListener {

	public void getUser(User user, UserError error);
}
