/*
 * Shows a square avatar image that is fetched lazily. onDraw only flags a fetch when the view is
 * visible and nothing is requested or received yet, and propagateRender later issues it through
 * ImageManager, with fetchAvatar for local views and requestAvatarAsync for the others. The image
 * comes back through onImage, which attaches it, marks it received and clears the requested flag;
 * for non-local views that flag also shows or hides a loading label. reload, setAvatarId and the
 * off-screen check in propagateRender reset this state. onImage, reload and setAvatarId make their
 * changes under SettingsStore.getLock().
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarView
extends SingleChildWidget
implements Painter, ImageListener{
	private ImageWidget avatarImage;
	private MarkupLabel loadingLabel;
	/**
	 * requested is true from the moment a fetch is issued until the image arrives or the request
	 * is dropped; received stays true until reload clears it, so a loaded avatar is not fetched
	 * again on later draws.
	 */
	private boolean requested;
	private boolean received;

	private long avatarId;
	/**
	 * pendingFetch carries a fetch from onDraw to the next propagateRender; fetchOnResume is set
	 * by reload and passed once with the next fetch.
	 */
	private boolean pendingFetch;
	private boolean fetchOnResume;
	private final boolean isLocal;
	
	public AvatarView(int size) {super();
	requested = false;
	received = false;
	avatarId = 0;
	pendingFetch = false;
	fetchOnResume = false;
	isLocal = true;
	initLayout(0, size);
	}
	/**
	 * avatarId is stored by initLayout; local views use AppConfig.avatarSize as the side length,
	 * the others AppConfig.panelWidth.
	 */
	public AvatarView(long avatarId, boolean isLocal) {super();
	requested = false;
	received = false;
	this.avatarId = 0;
	pendingFetch = false;
	fetchOnResume = false;
	this.isLocal = isLocal;
	if (this.isLocal){
		initLayout(avatarId, AppConfig.avatarSize);
	} else {
		initLayout(avatarId, AppConfig.panelWidth);
	}
	}
	private void initLayout(long avatarId, int size){
		this.avatarId = avatarId;
		// The image starts as a sprite and stays detached until onImage delivers a non-null image;
		// painter = this routes its drawing through paint.
		avatarImage = new ImageWidget(Resources.getSprite(ContextHolder.spriteId));
		avatarImage.setAttached(false);
		avatarImage.setAllMargins(1);
		avatarImage.painter = this;
		setMatchParent(false);
		avatarImage.setLayoutSpec(size, size);
		Widget child;
		if (isLocal) {
			setAllMargins(AppConfig.avatarBorder);
			child = avatarImage;
		} else {
			//non-local avatars show a "loading" label over the image while a request is pending
			setAllMargins(AppConfig.avatarMaxCount);
			loadingLabel = new MarkupLabel("_loading");
			loadingLabel.setLayout(TextStyle.getSmall());
			loadingLabel.setAttached(false);
			loadingLabel.setAlignment(3);
			child = new Group().appendChild(avatarImage).appendChild(loadingLabel);
		}
		setChild(child);
	}
	/**
	 * loadingLabel exists only for non-local views, so the null check also covers local ones;
	 * attaching the label shows it while a request is outstanding.
	 */
	public final void setPending(boolean value) {
		requested = value;
		if (!isLocal && loadingLabel != null) {
			loadingLabel.setAttached(requested);
		}
	}
	public final void onReady() {
		synchronized (SettingsStore.getLock()) {
			setPending(true);
		}
		(new StringBuffer()).append("waiting for avatar /").append(avatarId);
	}
	public final void setAvatarId(long value) {
		// An unchanged id does nothing, so an image that is already loaded is kept.
		if (value != avatarId) {
			synchronized (SettingsStore.getLock()) {
				// This runs before avatarId is replaced, so the ImageManager call still uses the
				// old id.
				if (requested) {
					ImageManager.addListener(avatarId, this);
					setPending(false);
				}

				avatarId = value;

				avatarImage.setImage(null);

				reload();
			}
		}
	}
	public final void onDraw(Graphics g) {
		if (avatarId != 0) {
			// The fetch is only flagged here and issued later in propagateRender; with avatarId 0
			// nothing is drawn, because super.onDraw is skipped.
			if (!requested && !received && isVisibleOnClip(g)) {
				pendingFetch = true;
			}
			
			super.onDraw(g);
		}
	}
	public final void onImage(Image image) {
		synchronized (SettingsStore.getLock()) {
			if (image != null) {
				avatarImage.setImage(image);
				avatarImage.setAttached(true);
			}
			received = true;
			setPending(false);
		}
		(new StringBuffer()).append("avatar is received /").append(avatarId);
	}
	public final void paint(Widget child, Graphics g) {
		// A frame is drawn when the child is shown or, for non-local views only, when its bounds
		// intersect the clip; the child is drawn in every case.
		if (child.isShown() || !isLocal && ClipUtil.intersects(g, child.bounds)) {
			ClipUtil.drawFrame(g, child.bounds, AppConfig.avatarBorderColor);
		}
		child.onDraw(g);
	}
	public final void reload() {
		synchronized (SettingsStore.getLock()) {
			if(requested) {
				ImageManager.addListener(avatarId, this);
				setPending(false);
			}
			// A non-zero id is marked as not received, so the next visible draw flags a new fetch
			// and fetchOnResume goes with it; id 0 only clears the image.
			if (avatarId != 0) {
				received = false;
				fetchOnResume = true;
			} else {
				avatarImage.setImage(null);
			}
			redraw();
		}
	}
	public final void propagateRender(int time) {
		super.propagateRender(time);
		if (avatarId != 0) {
			//check whether we still need this avatar: maybe it has moved offscreen already
			if (requested && !received) {
				ScrollContainer scroller = getFocusOwner();
				// The request is dropped once the view is no longer inside the scroll container
				// from getFocusOwner; a null container skips the check.
				if (scroller != null && !ClipUtil.isInside(scroller, this)) {
					(new StringBuffer()).append("canceling avatar request /").append(avatarId);
					ImageManager.addListener(avatarId, this);
					setPending(false);
				}
			}
			//issue the fetch requested while drawing
			if (pendingFetch) {
				pendingFetch = false;
				setPending(true);
				(new StringBuffer()).append("avatar is requested /").append(avatarId);
				if (isLocal) {
					ImageManager.fetchAvatar(avatarId, this, fetchOnResume);
				} else {
					ImageManager.requestAvatarAsync(avatarId, this, fetchOnResume);
				}
				// fetchOnResume is passed only once; later fetches send false until reload sets it
				// again.
				fetchOnResume = false;
				invalidate();
			}
		}
	}
	public final void onEnabledChanged() {
		//cancel a request that is still pending
		if(requested && !received) {
			// Same steps as the off-screen case in propagateRender.
			ImageManager.addListener(this.avatarId, this);
			setPending(false);
			(new StringBuffer()).append("canceling avatar request /").append(avatarId);
		}
	}
}
