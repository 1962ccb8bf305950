package model;

/**
 * An activity of the NEW_ACTIVE list: a Medinfo picture entry (photo relative to IMAGE_IP) with
 * a mark and a type (non-empty for an invite activity).
 */
public class ActiveDetail extends Medinfo {

	private static final long serialVersionUID = 1L;
	private String mark;
	private String type;

	public ActiveDetail() {
		// Passes null for all four Medinfo constructor arguments. The getters read the inherited
		// fields.
		super(null, null, null, null);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}

	public String getMark() {
		return mark;
	}

	public String getType() {
		return type;
	}
}
