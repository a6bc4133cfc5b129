/*
 * Keeps the signed-in user for the app: a static, lazily loaded User is cached in memory and
 * mirrored to a private serialized file, and a profile picture is kept as a PNG in app storage.
 * Login, social login, logout, update, registration and photo deletion are sent through the shared
 * IOLService2Volley instance. Their callbacks store results with setUser, clear them with
 * deleteUser, or hand them to the caller's listener. The constructor or getActiveService must run
 * first, because every static method reads the context and service they set.
 */
package pt.iol.iolservice2.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.Map;

import pt.iol.iolservice2.android.listeners.ImageDownloadListener;
import pt.iol.iolservice2.android.listeners.UserListener;
import pt.iol.iolservice2.android.model.User;

public class UserService {

	/**
	 * Single shared instance, which each constructor call also overwrites.
	 */
	private static UserService userService;
	
	private final static String FILENAME = "USERFILE";
	private final static String IMAGENAME = "userIOLprofilePicture.png";

	/**
	 * In-memory cache of the current user; null until it is loaded from file or set after a login.
	 */
	private static User user;
	private static Context context;
	
	private static IOLService2Volley service;

	/**
	 * Creates the instance only on the first call; later calls ignore the context they are given.
	 */
	public static UserService getActiveService(Context context) {
		if (userService == null) {
			userService = new UserService(context);
		}
		return userService;
	}
	
	/**
	 * Each construction replaces the static context and service that all static methods use, so
	 * the most recent context wins.
	 */
	public UserService(Context context) {
		UserService.context = context;
		service = IOLService2Volley.getInstance(context);
		userService = this;
	}

	/**
	 * efectuar o login do utilizador
	 * 
	 * @param email
	 * @param pass
	 * @param afterLoginListener
	 */
	public static void loginUser(String email, String pass,
			final AfterLoginListener afterLoginListener) {

		// Defaults to IOL login and stores the result through setUser; on failure setUser receives
		// null and leaves the stored user unchanged.
		loginUser(email, pass, User.TipoLogin.IOL, afterLoginListener,
				new UserListener() {

					@Override
					public void getUser(User user, UserError error) {
						setUser(user);

					}
				});
	}

	/**
	 * efectuar o login do utilizador
	 * 
	 * @param email
	 * @param pass
	 * @param tipoLogin
	 * @param afterLoginListener
	 * @param userListener
	 */
	public static void loginUser(final String email, final String pass, final User.TipoLogin tipoLogin,
			final AfterLoginListener afterLoginListener,
			final UserListener userListener) {

		// Wraps the caller's listener. Failures get a friendlier message for status 500 and reach
		// both listeners; successes first get the password and login type attached.
		UserListener userListenerResult = new UserListener() {

			@Override
			public void getUser(User user, UserError error) {

				if (user == null) { // se houver erro

					if (error.getStatuscode() == 500) {
						error.setDescription("Ocorreu um erro ao iniciar a sess\u00e3o. Tente novamente.");
					}

					userListener.getUser(null, error);

					if (afterLoginListener != null) {
						afterLoginListener.afterLogin(error);
					}

				} else {

					// Downloads the remote photo only when a URL exists and isAlterouFoto is not
					// set.
					if (user.fotoUrlExists() && !user.isAlterouFoto()) {
						saveImage(user.getFotoUrl());
					}

					// Attached here so that logoutUser, updateUser and deleteFoto can later read
					// the password, and so updateUser can pick its endpoint from the login type.
					user.setPassword(pass);
					user.setTipoLogin(tipoLogin);
					userListener.getUser(user, null);

					if (afterLoginListener != null) {
						afterLoginListener.afterLogin(null);
					}

				}

			}
		};

		Log.w("UserService", " --- TIPO LOGIN: " + (tipoLogin != null ? tipoLogin.ordinal() : null));
		
		// A null or IOL type uses the email/password endpoint. Any other type re-authenticates
		// through the social endpoint with the stored user's name and email, so the email argument
		// is not used.
		if (tipoLogin != null && !tipoLogin.equals(User.TipoLogin.IOL)) {
			Log.w("UserService", " --- TIPO LOGIN --- OUTRO ");
			
			user = getUser();
			
			Map<String, String> map = new HashMap<>();
			map.put("nome", user.getNome());
			map.put("email", user.getEmail());
			loginUserSocial(map, null, userListenerResult);
		} else {
			Log.w("UserService", " --- TIPO LOGIN --- IOL ");
			service.addUserLoginRequest(email, pass, userListenerResult);
		}
	}

	/**
	 * login com redes sociais
	 * 
	 * @param map
	 * @param foto
	 * @param userListener
	 */
	public static void loginUserSocial(Map<String, String> map, File foto,
			final UserListener userListener) {

		// Forwards the result unchanged and stores nothing, so the caller decides whether to call
		// setUser.
		service.addUserSocialRequest(map, foto, new UserListener() {

			@Override
			public void getUser(User user, UserError error) {
				userListener.getUser(user, error);
			}
		});
	}

	/**
	 * efectuar o logout
	 * 
	 * @param userListener
	 */
	public static void logoutUser(final UserListener userListener) {

		// Credentials come from the stored user, so a login must have been stored first.
		String user = getUser().getEmail();
		String pass = UserService.user.getPassword();

		service.addUserLogoutRequest(user, pass, new UserListener() {

			@Override
			public void getUser(User user, UserError error) {
				// Local user data is cleared whatever the server returns, including on error,
				// before the caller is told.
				deleteUser();
				userListener.getUser(user, error);
			}
		});
	}

	/**
	 * alterar os dados do utilizador
	 * 
	 * @param map
	 * @param foto
	 * @param userListener
	 */
	public static void updateUser(Map<String, String> map, File foto,
			final UserListener userListener) {

		String email = getUser().getEmail();
		String pass = user.getPassword();

		// The login type picks the endpoint: IOL users update with their credentials, and other
		// users are re-sent as a social login.
		if (user.getTipoLogin().equals(User.TipoLogin.IOL)) {
			service.addUserUpdateRequest(email, pass, map, foto, userListener);

		} else {

			// This changes the caller's map: the stored email is always set, and the stored name
			// is added only when no name was given.
			map.put("email", user.getEmail()); // when updating a social login
												// user

			if (map.get("nome") == null) { // without name
				map.put("nome", user.getNome());
			}

			loginUserSocial(map, foto, userListener);
		}

	}

	/**
	 * registar utilizador
	 * 
	 * @param map
	 * @param afterRegisterListener
	 */
	public static void registerUser(Map<String, String> map,
			final AfterRegisterListener afterRegisterListener) {

		// The returned user is dropped; only the error reaches the listener, and nothing is
		// stored.
		service.addUserRegisterRequest(map, new UserListener() {

			@Override
			public void getUser(User user, UserError error) {

				if (afterRegisterListener != null) {
					afterRegisterListener.afterRegister(error);
				}
			}
		});
	}

	/**
	 * apagar foto do utilizador
	 * 
	 * @param userListener
	 */
	public static void deleteFoto(final UserListener userListener) {

		// Uses the stored credentials; the local image file is not touched here.
		String user = getUser().getEmail();
		String pass = UserService.user.getPassword();

		service.addUserDeleteFotoRequest(user, pass, new UserListener() {

			@Override
			public void getUser(User user, UserError error) {
				userListener.getUser(user, error);
			}
		});

	}

	/**
	 * Null is ignored. When a user is already cached, its local photo path, login type, photo flag
	 * and password carry over to the new user, so a refreshed user keeps locally set values; the
	 * new user is then persisted and cached.
	 */
	public static void setUser(User newUser) {

		if (newUser != null) {

			if (user != null) {

				if (user.fotoFileExists()) {
					newUser.setFotoFileUrl(user.getFotoFileUrl());
				}
				
				newUser.setTipoLogin(user.getTipoLogin());
				newUser.setAlterouFoto(user.isAlterouFoto());
				newUser.setPassword(user.getPassword());
			}

			setFileUser(newUser);
			user = newUser;
		}

	}

	/**
	 * Lazy load: a missing or unreadable file yields null, and the read is retried on the next
	 * call.
	 */
	public static User getUser() {
		if (user != null) {
			return user;
		}

		user = getUserFromFile();
		return user;
	}

	/**
	 * Removes the saved user file and the picture, then drops the cache, so the next getUser finds
	 * no file to read.
	 */
	public static void deleteUser() {
		context.deleteFile(FILENAME);
		deleteImage();
		user = null;
	}

	/**
	 * Clears the in-memory path before deleting the PNG, so the cached user does not point at a
	 * removed file.
	 */
	public static void deleteImage() {
		if (user != null) {
			user.setFotoFileUrl(null);
		}
		
		File IOLpath = new File(context.getFilesDir(), IMAGENAME);
		if (IOLpath.exists())
			IOLpath.delete();
	}

	/**
	 * Uses Java serialization into app-private storage; I/O errors are only printed and never
	 * reach the caller.
	 */
	private static void setFileUser(User user) {
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		try {
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeObject(user);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the object stream also closes the file stream under it; the file stream is
			// closed directly only when the wrapper was never created.
			closeQuietly(os != null ? os : fos);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when no context is set yet, or when the file is missing, unreadable or holds an
	 * unknown class.
	 */
	private static User getUserFromFile() {
		User user = null;

		if (context == null) {
			return null;
		}

		FileInputStream fis = null;
		ObjectInputStream is = null;
		try {
			fis = context.openFileInput(FILENAME);
			is = new ObjectInputStream(fis);

			user = (User) is.readObject();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is != null ? is : fis);
		}

		Log.w("UserService", " -------------------------- getUserFromFile ");
		
		if (user != null) {
			Log.w("UserService", " -------------------------- getUserFromFile "+ user.getNome());
		}
		
		return user;
	}
	
	/**
	 * guardar a imagem da string url ficheiro
	 */
	public static void saveImage(String imageURL) {
		// Saves the downloaded bitmap as it arrives, with no cropping.
		service.addImageRequest(imageURL, 0, 0, new ImageDownloadListener() {
			
			@Override
			public void getImage(Bitmap bitmap) {
				saveImage(bitmap);
			}
		});
	}
	
	/**
	 * Like saveImage(String), but crops to a centered square first and then calls afterLogin(null)
	 * once the image is saved.
	 */
	public static void saveImage(String imageURL, final AfterLoginListener afterLoginListener) {
		service.addImageRequest(imageURL, 0, 0, new ImageDownloadListener() {
			
			@Override
			public void getImage(Bitmap bitmap) {
				
				// recortar a imagem num quadrado centrado
				Bitmap newBitmap;
				// For an 800x600 image: x = 400 - 300 = 100 and y = 0, giving a 600x600 square. A
				// 600x800 portrait takes the else branch, with y = 100.
				if (bitmap.getWidth() >= bitmap.getHeight()){

				  newBitmap = Bitmap.createBitmap(
				     bitmap, 
				     bitmap.getWidth()/2 - bitmap.getHeight()/2,
				     0,
				     bitmap.getHeight(), 
				     bitmap.getHeight()
				     );

				}else{

				  newBitmap = Bitmap.createBitmap(
				     bitmap,
				     0, 
				     bitmap.getHeight()/2 - bitmap.getWidth()/2,
				     bitmap.getWidth(),
				     bitmap.getWidth() 
				     );
				}
				
				UserService.saveImage(newBitmap);
				if(afterLoginListener != null) {
					afterLoginListener.afterLogin(null);
				}
			}
		});
	}

	/**
	 * guardar imagem no ficheiro
	 * 
	 * @param bitmap
	 */
	public static void saveImage(Bitmap bitmap) {

		// Nothing is written without a cached user, because the file path is recorded on that
		// user.
		if (bitmap != null && user != null) {

			File storagePath = new File(context.getFilesDir(), IMAGENAME);
			FileOutputStream fileOutputStream = null;

			try {
				fileOutputStream = new FileOutputStream(storagePath);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);

				// The path is set only on the in-memory user; it reaches the saved file when
				// setUser next persists a user that inherits it.
				user.setFotoFileUrl(storagePath.getAbsolutePath());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {

				if (fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Called once a login attempt ends; the success path passes a null error.
	 */
	public interface AfterLoginListener {

		public void afterLogin(UserError error);
	}

	/**
	 * Receives only the error from the registration request.
	 */
	public interface AfterRegisterListener {

		public void afterRegister(UserError error);
	}
}
