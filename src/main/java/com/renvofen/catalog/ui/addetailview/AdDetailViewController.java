/*
 * Shows one ad's details as a list built by a form builder, filled from a server reply. reloadData
 * reads the ad ID, mode and flags from the extras, builds originalAd and requests the detail form.
 * requestFinished takes the reply, picks the ad, reloads the form and then fills or hides each
 * field from that ad's XML. The same reply path serves random-ad requests. The inner table caches
 * the images, video and image cells, and the toolbar handlers share the ad and originalAd state.
 * Tapping the images opens a pager activity whose result moves the images cell to the chosen page.
 */
package com.renvofen.catalog.ui.addetailview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.builder.components.video.VideoViewCell;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldAddress;
import com.renvofen.builder.entities.FieldImage;
import com.renvofen.builder.entities.FieldPhone;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.entities.Picture;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.catalog.ui.ToolbarViewFragment;
import com.renvofen.catalog.ui.addetailview.address.AddressViewFactory;
import com.renvofen.catalog.ui.addetailview.description.DescriptionViewFactory;
import com.renvofen.catalog.ui.addetailview.image.DetailImageViewCell;
import com.renvofen.catalog.ui.addetailview.image.DetailImageViewFactory;
import com.renvofen.catalog.ui.addetailview.images.ImagePagerActivity;
import com.renvofen.catalog.ui.addetailview.images.ImagesViewCell;
import com.renvofen.catalog.ui.addetailview.images.ImagesViewFactory;
import com.renvofen.catalog.ui.addetailview.link.DetailLinkViewFactory;
import com.renvofen.catalog.ui.addetailview.number.DetailNumberViewFactory;
import com.renvofen.catalog.ui.addetailview.phone.DetailPhoneViewFactory;
import com.renvofen.catalog.ui.addetailview.text.DetailTextViewFactory;
import com.renvofen.catalog.ui.addetailview.vcard.DetailVCardViewFactory;
import com.renvofen.catalog.ui.addetailview.video.DetailVideoViewFactory;
import com.renvofen.catalog.ui.addetailview.viewlink.DetailViewLinkViewFactory;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppListView;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Vector;

/**
 * A shared screen controller that acts as the network delegate for its own requests, as the
 * delegate of its toolbar, and as the click listener for the images cell.
 */
public class AdDetailViewController  extends CatalogFragmentBuilder implements
	AppSystemConnection.AppSystemConnectionDelegate, DetailToolbarViewFragment.DetailToolbarViewDelegate,
	View.OnClickListener {

	/**
	 * Keys read from the extras in reloadData. The two string values carry the ad's ID and mode.
	 * The two boolean values default to false when absent.
	 */
	public static final String kAdIDString = "adID";
	public static final String kAdModeString = "adMode";
	public static final String kAdConfirmationString = "adConfirmation";
	public static final String kAdFavouriteString = "adFavourite";

	/**
	 * Created lazily by getInstance. Every later call returns this same object, so fields such as
	 * ad and the cached cells persist between openings until reloadData or requestFinished resets
	 * them.
	 */
	private static AdDetailViewController instance = null;
	
	public static AdDetailViewController getInstance() {
		if (instance==null) {
			instance = new AdDetailViewController();
		}
		return instance;
	}
	
	/**
	 * The ad on show. It is null from the start of reloadData until a reply with at least one
	 * result assigns it.
	 */
	protected Ad ad = null;
	/**
	 * Built from the extras on each reloadData. requestFinished replaces it only when it has no
	 * ID.
	 */
	protected Ad originalAd = null;
	/**
	 * Set from the extras. It is cleared after the confirmation popup, so the popup appears at
	 * most once per reload.
	 */
	protected boolean confirmAd = false;

	protected DetailToolbarViewFragment toolBar;
	protected NetworkRequest request = null;

	/**
	 * Cells built once and then reused by AdDetailBuilderFormTable.getView. requestFinished sets
	 * them back to null when a new ad brings data for them, so the next getView builds them again.
	 */
	protected DetailImageViewCell imageViewCell;
	protected ImagesViewCell imagesViewCell;
	protected VideoViewCell videoViewCell;

	/**
	 * Set to null when the loaded ad has no images, and otherwise to a new Vector.
	 */
	Vector<Picture> photos;
	
	@Override
	protected BuilderForm createBuilderForm(BuildFormDelegate builderFormDelegate) {
		// Returning the inner table routes cell creation through its caching getView.
		return new AdDetailBuilderFormTable(builderFormDelegate);
	}
	
	private class AdDetailBuilderFormTable extends BuilderFormTable {

		public AdDetailBuilderFormTable(BuildFormDelegate builderFormDelegate) {
			super(builderFormDelegate);
		}

		@Override
		public View getView(Object obj, IndexPath position, View convertView, ViewGroup parent) {
			View view = null;
			// The factory chosen for this row decides whether the cell is cached. Images, video
			// and image cells are built once through super.getView and kept in the outer fields.
			// Later calls return the kept view and ignore convertView. Every other type is built
			// by super each time.
			final BaseViewCellProtocol viewClass = fieldClassAtIndex(position.row, position.section);
			if (viewClass instanceof ImagesViewFactory) {
				if (imagesViewCell==null) {
					imagesViewCell = (ImagesViewCell)super.getView(obj, position, convertView, parent);
					((AppListView)AdDetailViewController.this.listView).addIgnoredView(imagesViewCell);
					imagesViewCell.setImages(AdDetailViewController.this, ad.getImages(), 220, ad.getVideo());
				} 
				view = imagesViewCell;	
			} else if (viewClass instanceof DetailVideoViewFactory) {
				if (videoViewCell==null) {
					videoViewCell = (VideoViewCell)super.getView(obj, position, convertView, parent);
					videoViewCell.setVideo(ad.getVideo());
				}
				view = videoViewCell;
			} else if (viewClass instanceof DetailImageViewFactory) {
				if (imageViewCell==null) {
					imageViewCell = (DetailImageViewCell)super.getView(obj, position, convertView, parent);
				} 
				view = imageViewCell;
			} else {
				view = super.getView(obj, position, convertView, parent);	
			}
			return view;
		}

		@Override
		public View getViewForSection(Object obj, int section, View convertView, ViewGroup parent) {
			// Sections without a title get a zero-sized placeholder
			String title = getTitleForSection(obj, section);
			View sectionView = null;
			if (title!=null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				sectionView = inflater.inflate(R.layout.detail_list_section, null);
				final TextView titleView = (TextView)sectionView.findViewById(R.id.title);
				if (titleView!=null) {
					titleView.setText(title);
				}
			} else {
				LinearLayout emptyView = new LinearLayout(parent.getContext());
				// A LinearLayout created in code has no layout params yet, so the else branch
				// normally runs. It gives the view 0 by 0 AbsListView params, the params type a
				// list child carries.
				ViewGroup.LayoutParams layout = emptyView.getLayoutParams();
				if (layout!=null) {
					layout.height = 0;
					layout.width = 0;
					emptyView.setLayoutParams(layout);
				} else {
					emptyView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
				}
				emptyView.setBackgroundColor(Color.BLACK);
				sectionView = emptyView;
			}
			return sectionView;
		}

		// Ignore the section 0
		@Override
		public String getTitleForSection(Object obj, int section) {
			// A null title sends section 0 down getViewForSection's placeholder branch. Other
			// sections use the base class title.
			return section==0 ? null : super.getTitleForSection(obj, section);
		}	
	}

    @Override
    public void updateToolbar() {
		// originalAd must already be set, as reloadData does, because its mode is read without a
		// null check.
		super.updateToolbar();
		if (toolBar!=null) {
			toolBar.buttonCenter.setText(AppDelegate.LocalizedString("Contact"));			
			// The Contact button shows only when the screen was opened in mode "ads". The star shows
			// the ad on show, the original one until an ad has loaded.
			toolBar.buttonCenter.setVisibility(originalAd.getMode().equals("ads") ? View.VISIBLE : View.GONE);
		    toolBar.buttonRight.setSelected((ad!=null ? ad : originalAd).isFavourite());
			toolBar.buttonRight.setVisibility(View.VISIBLE);
			toolBar.buttonLeft.setVisibility(View.VISIBLE);
			toolBar.buttonLeft2.setVisibility(View.GONE);
		}
	}
    
	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		// Cached here so that updateToolbar and requestFinished can reach the toolbar buttons.
		toolBar = toolbarFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

		switch(requestCode) { 
			// This result comes from the pager opened in onClick. If the position extra is
			// missing, the default is the current page, so nothing moves. For example, if the
			// pager was left on image 4 while the cell showed image 1, index becomes 4 and the
			// cell jumps to it.
			case SHOW_GALLERY:
				final int index = imageReturnedIntent.getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION",
						imagesViewCell.getImagePager().getCurrentItem());
				if (index!=imagesViewCell.getImagePager().getCurrentItem()) {
					imagesViewCell.setCurrentImageIndex(index);
				}
				break; 
			default:
	    }
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.detail_view;
	}

	@Override
	public DetailToolbarViewFragment toolbarFragment() {
		return DetailToolbarViewFragment.getInstance(this);		
	}
	
	@Override
	public String getToolbarFragmentTag() {
		return toolbarFragment().getFragmentTag();
	}
	
	
	@Override
	public void reloadData() {
		// The HUD shown here is hidden by requestFinished or requestFailed.
		AppDelegate.ui().showHUD();	
		builderForm.setForm(null); // Avoid having old data before refresh
		ad = null; // nor the ad shown before, which would show again for this one
		
		super.reloadData();	
		// The ID and mode may be null. The two booleans fall back to false.
		final Bundle extras = getExtras();

		String adID = extras.getString(kAdIDString); 
		String adMode = extras.getString(kAdModeString); 
		confirmAd = extras.getBoolean(kAdConfirmationString, false); 
		boolean adfavourite = extras.getBoolean(kAdFavouriteString, false); 
		
		// originalAd is rebuilt on every reload, even without an ID. A request is sent only when
		// an ID exists, and its reply arrives in requestFinished.
		originalAd = new Ad(adID, adMode);
		originalAd.setFavourite(adfavourite);

		if (adID!=null) {
			request = CatalogAppDelegate.connection().detailsFormForAd(originalAd.getAdID(), originalAd.getMode(), this);			
		}
	}
	
	public void detailsForRandomAdInMode() {
		// Uses the mode of the ad on show first, then the original one. If both are null, nothing
		// is requested.
		if (ad!=null) {
			detailsForRandomAdInMode(ad.getMode());
		} else if (originalAd!=null) {
			detailsForRandomAdInMode(originalAd.getMode());
		}
	}
	public void detailsForRandomAdInMode(final String mode) {
		// The reply comes back through requestFinished. There ad is replaced only if the reply has
		// results, and originalAd is replaced only when it lacks an ID.
		AppDelegate.ui().showHUD();	
		updateToolbar();
		request = CatalogAppDelegate.connection().getRandomAdInMode(mode, this);			
	}
	
	@Override
	public void setCellBackground(View viewCell,
			BuilderFormAdapter<?> dataSource, IndexPath indexPath) {
	}
	
	@Override
	public BaseViewCellProtocol viewForFieldType(final String fieldType, final XmlNodeBase fieldNode) {
		BaseViewCellProtocol viewClass = null;
		if(fieldType.equals("text")) {
			viewClass = DetailTextViewFactory.instanceFactory;
		} else if(fieldType.equals("link")) {
			viewClass = DetailLinkViewFactory.instanceFactory;
		} else if(fieldType.equals("view")) {
			viewClass = DetailViewLinkViewFactory.instanceFactory;
		}  else if(fieldType.equals("num")) {
			viewClass = DetailNumberViewFactory.instanceFactory;
		} else if(fieldType.equals("phone")) {
			viewClass = DetailPhoneViewFactory.instanceFactory;
		} else if(fieldType.equals("image")) {
			viewClass = DetailImageViewFactory.instanceFactory;
		} else if(fieldType.equals("vcard")) {
			viewClass = DetailVCardViewFactory.instanceFactory;
		} else if(fieldType.equals("images")) {
			viewClass = ImagesViewFactory.instanceFactory;
		} else if(fieldType.equals("youtube")) {
			viewClass = DetailVideoViewFactory.instanceFactory;
		} else if(fieldType.equals("address")) {
			viewClass = AddressViewFactory.instanceFactory;
		} else if(fieldType.equals("description")) {
			viewClass = DescriptionViewFactory.instanceFactory;
		} else { 
			viewClass = BuilderForm.viewForField(fieldType, fieldNode);
		}
		
		return viewClass;
	}

	@Override
	public InputStreamReader formFileNameAndPath() {
		// Yields a reader only once ad is set. Between reloadData clearing ad and a reply
		// arriving, it returns null.
		return ad!=null ? CatalogAppDelegate.connection().detailViewFileNameAndPath() : null;
	}


	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", 
				request.getResponseStatusCode(), 
				request.getResponseStatusMessage(), 				
				request.getError());		
		// The request must be a NetworkXmlRequest, because it is cast without a check. On a server
		// error only a dialog is shown and the HUD is hidden. The ad and the form stay as they
		// were.
		ServerError serverError = ((NetworkXmlRequest)request).errors();
		if (serverError!=null) {
			AppLog.e("CONNECTION", "requestFinished %s", serverError.toString());
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error","error"), serverError.toString()); 
			AppDelegate.ui().hideHUD();
		} else {	
			// Resolve the received hierarchy
			final XmlNodeBase form = ((NetworkXmlRequest)request).content().getSubnode(0);
			if (form!=null) {
				final XmlNodeBase node = form.getSubnodeByName("results");
				if (node!=null) {		   
					int nAds = node.getSubnodeCount();
					if (nAds>1) {
						// With several results one is picked at random: (int)(Math.random()*nAds)
						// lies in 0..nAds-1, so with nAds = 3 the index is 0, 1 or 2. With no
						// results ad keeps what it held before: none for a newly opened ad, the ad
						// on show for a random one.
						ad = Ad.createAd(node.getSubnode((int)(Math.random()*nAds)), form.getName());
					} else if (nAds>0) {
						ad = Ad.createAd(node.getSubnode(0), form.getName());
					}
					if (ad!=null) {
						// originalAd keeps the ad the screen was opened with. The Contact button's
						// visibility acts on it, not on a random ad shown later. A screen opened
						// for a random ad has no ID yet and takes the first.
						if (originalAd==null || originalAd.getAdID()==null) {
							originalAd = ad;
						}
						// The form is reloaded before allFields is read below, so the loop sees
						// the fields for the new ad.
						builderForm.reloadData();
						// The favourite flag now comes from the logged-in user's list. This
						// replaces any flag passed in the extras.
						ad.setFavourite(CatalogAppDelegate.appDelegate().loggedInUser().isFavouriteAdID(ad.getAdID(), ad.getMode())); // Called after builderForm.reloadData()				
						toolBar.buttonRight.setSelected(ad.isFavourite());
						
						// Set data
						Collection<Field> fields = builderForm.allFields();
						// Each field is either given a value from the new ad's XML or hidden with
						// hiddeFieldWithID. The "id" field gets the ad ID, and vcard fields are
						// always hidden.
						for (Field field : fields) {
							if (field.fieldID().equals("id")) {
								field.setValue(ad.getAdID());
							} else if(ImagesViewFactory.instanceFactory.isType(field.type())) {
								// Dropping the cached cell makes getView rebuild it with the new
								// ad's images. With zero images the field is hidden instead.
								imagesViewCell = null;
								final int nPages = ad.getImages().size();
								if (nPages==0) {
									builderForm.hiddeFieldWithID(field.fieldID());
									photos = null;
								} else {
									photos = new Vector<Picture>();
									for (int i=0; i<nPages; i++) {
									}
								}
							} else if(DetailVideoViewFactory.instanceFactory.isType(field.type())) {
								final XmlNodeBase valueField =  ad.xmlFieldForID(field.fieldID());
								if (valueField!=null) {
									// The video cell is cleared only when the ad has a node for
									// this field. The field is hidden when that node or its value
									// is missing.
									videoViewCell = null;
									final String value = Field.valueFromXmlNode(valueField);
									if (value==null) {
										builderForm.hiddeFieldWithID(field.fieldID());
									}
								} else {
									builderForm.hiddeFieldWithID(field.fieldID());
								}
							} else if(DetailImageViewFactory.instanceFactory.isType(field.type())) {
								final XmlNodeBase valueField =  ad.xmlFieldForID(field.fieldID());
								if (valueField!=null) {
									final FieldImage theField = DetailImageViewFactory.instanceFactory.fieldFromXmlNode(valueField);
									if (theField!=null && theField.value()!=null) {
										// The image cell is rebuilt only when the parsed field has
										// a value. The URL and size are copied into the form's own
										// FieldImage.
										imageViewCell = null;
										((FieldImage)field).setImageUrl(theField.imageUrl(), theField.width(), theField.height());	
									} else {
										builderForm.hiddeFieldWithID(field.fieldID());
									}
								} else {
									builderForm.hiddeFieldWithID(field.fieldID());
								}
							} else if(AddressViewFactory.instanceFactory.isType(field.type())) {
								final XmlNodeBase valueField =  ad.xmlFieldForID(field.fieldID());
								if (valueField!=null) {
									final FieldAddress theField = AddressViewFactory.instanceFactory.fieldFromXmlNode(valueField);
									if (theField!=null && theField.value()!=null) {
										((FieldAddress)field).setAddress(theField.value(), theField.latitude(), theField.longitude());	
									} else {
										builderForm.hiddeFieldWithID(field.fieldID());
									}
								} else {
									builderForm.hiddeFieldWithID(field.fieldID());
								}
							} else if(DetailPhoneViewFactory.instanceFactory.isType(field.type())) {
								final XmlNodeBase valueField =  ad.xmlFieldForID(field.fieldID());
								if (valueField!=null) {
									// The form field receives a single string built from the
									// parsed country code and number.
									final FieldPhone theField = DetailPhoneViewFactory.instanceFactory.fieldFromXmlNode(valueField);
									if (theField!=null && theField.value()!=null) {
										((FieldPhone)field).setValue(FieldPhone.valueStringForCountry(theField.getCoutryCode(), theField.number()));		
									} else {
										builderForm.hiddeFieldWithID(field.fieldID());
									}
								} else {
									builderForm.hiddeFieldWithID(field.fieldID());
								}
							} else if(DetailVCardViewFactory.instanceFactory.isType(field.type())) {
								builderForm.hiddeFieldWithID(field.fieldID());
							} else {
								final XmlNodeBase valueField =  ad.xmlFieldForID(field.fieldID());
								if (valueField!=null) {
									final String value = Field.valueFromXmlNode(valueField);
									if (value!=null) {
										field.setValue(value);
									} else {
										builderForm.hiddeFieldWithID(field.fieldID());
									}
								} else {
									builderForm.hiddeFieldWithID(field.fieldID());
								}
							}
						}
					}
				} else {
					AppLog.d("UI", "No Node results:%s", form);
				}
				// Runs whether or not results were found, so the view always reflects the reloaded
				// or cleared form.
				refreshView();
				// Resolve hierarchy attributes 
				final String theTitle = form.getAttribute("title");
				setTitle(theTitle);

				if (confirmAd) {
					// Cleared before the popup is shown, so a later random-ad reply does not show
					// it again.
					confirmAd = false;
					String title = AppDelegate.LocalizedString("ad_online_message");
					// Every "[TIT]" in the localized message is replaced with the form title. For
					// example, with the title "Bike", "[TIT] is online" becomes "Bike is online".
					title = title.replaceAll("\\[TIT\\]", theTitle);
					AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("ad_online_title"), title);	
				} 
			} else {
				AppLog.d("UI", "No Node results:%s", ((NetworkXmlRequest)request).content());
			}
			AppDelegate.ui().hideHUD();
			// Records how long the request took, labelled with the current title.
			AppDelegate.googleAnalytics().trackTiming("AdDetails", request.elapsedMilliseconds(),getTitle(),null);
		}
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode) {
		AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s", 
				request.getResponseStatusCode(), 
				request.getResponseStatusMessage(), 				
				request.getError());
		// Any failure hides the HUD, pops this screen and shows one dialog chosen by errorCode.
		// Timeouts and all other codes are also tracked. The default case sends the error code as
		// the event value.
		AppDelegate.ui().hideHUD();
		CatalogAppDelegate.ui().popAppFragment(true);
		switch (errorCode) {
		case NetworkRequest.kNetworkRequestErrorCodeConnection:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection")); 
			break;
		case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again")); 
			AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError());
			AppDelegate.googleAnalytics().trackEvent("Error", "Connection", getClass().getName(), (long)errorCode);
			break;
		}
	}

	@Override
	public int handleXmlNodeCreate(XmlNodeBase node, boolean nameValid) {
		// This callback logs the serialized node. All four parse callbacks return 0.
		AppLog.w("UI", node.serialize());
		return 0;
	}
	@Override
	public int handleXmlNodeFinish(XmlNodeBase node) {
		return 0;
	}
	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase parent, XmlNodeBase node) {
		return 0;
	}
	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase parent, XmlNodeBase node) {
		return 0;
	}

	
	// Toolbar delegate
	@Override
	public void handleLeftButtonClick(ToolbarViewFragment toolbar) {
		// Nothing is recommended until an ad has loaded.
		if (ad==null) {
			return;
		}
		// Builds an ACTION_SEND intent with the ad title as the subject and the localized text
		// plus the permalink as the body, then shows a chooser. If no activity can take it, a
		// dialog is shown instead. The share event is tracked in both cases.
		final String mBody = AppDelegate.LocalizedString("recommend_text");
		final String mPermaLink = ad.permaLink();
		Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
		mEmailIntent.setType("text/html");
		mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ad.getTitle());
		mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mBody + "\n" + mPermaLink);
		try {
			startActivity(Intent.createChooser(mEmailIntent, AppDelegate.LocalizedString("recommend")));
		} catch (ActivityNotFoundException e) {
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), AppDelegate.LocalizedString("NoEmailClient"));
		}

		AppDelegate.googleAnalytics().trackEvent("Share", "email", ad.getAdID(), null);
	}

	@Override
	public void handleLeft2ButtonClick(ToolbarViewFragment toolbar) {
		// Only shows a placeholder dialog. updateToolbar hides this button.
		AppDelegate.popup().infoDialogWithTitle("Twitter", AppDelegate.LocalizedString("Coming Soon"));
	}

	@Override
	public void handleCenterButtonClick(ToolbarViewFragment toolbar) {
		// Nobody is contacted until an ad has loaded.
		if (ad==null) {
			return;
		}
		// The contact screen is pushed first and then given the ad on show.
		AppDelegate.ui().pushAppFragment(ContactViewController.getInstance(), true);
		ContactViewController.getInstance().setInquirieForAd(ad);
	}

	@Override
	public void handleRightButtonClick(ToolbarViewFragment toolbar) {
		// The new state is the opposite of the button's current state. The database is updated
		// first for the ad on show, then the button and both ad objects.
		final boolean selected = !toolbar.buttonRight.isSelected();
		// Falls back to originalAd before a load, so the star can be toggled while the reply is
		// pending. Both ad objects are updated, so updateToolbar shows the same state whichever
		// one it reads.
		final Ad shown = ad!=null ? ad : originalAd;
		if (selected) {
			CatalogAppDelegate.db().addFavourite(shown.getAdID(), shown.getMode());
		} else {
			CatalogAppDelegate.db().deleteFavouriteWithServerID(shown.getAdID(), shown.getMode());
		}
		toolbar.buttonRight.setSelected(selected);
		if (ad!=null) {
			ad.setFavourite(selected);
		}
		if (originalAd!=null) {
			originalAd.setFavourite(selected);
		}
	}
	
	// View.OnClickListener
	private static final int SHOW_GALLERY = 0;

	@Override
	public void onClick(View v) {
		// Opens the pager on the images cell's URLs at its current page. imagesViewCell must
		// already be built. The chosen page comes back through onActivityResult.
		final Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imagesViewCell.getImagePagerAdapter().getImagesUrls());
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", imagesViewCell.getImagePager().getCurrentItem());
		
		startActivityForResult(intent, SHOW_GALLERY);
	}
}
