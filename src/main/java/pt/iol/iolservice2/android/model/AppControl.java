package pt.iol.iolservice2.android.model;

public class AppControl {

	/**
	 * The app's state for the version it sent: the server's status 2 blocks it until it is
	 * updated, 1 warns that an update exists, anything else lets it run.
	 */
	public enum AppStatus { OK, WARNING, BLOCKED }

	private String app;
	private String os;
	private String version;
	private String message;
	private AppStatus appStatus = AppStatus.OK;

	public void setApp(String app) { this.app = app; }

	public void setOs(String os) { this.os = os; }

	public void setVersion(String version) { this.version = version; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	public AppStatus getAppStatus() { return appStatus; }
	public void setAppStatus(int status) { this.appStatus = status == 2 ? AppStatus.BLOCKED : status == 1 ? AppStatus.WARNING : AppStatus.OK; }
}
