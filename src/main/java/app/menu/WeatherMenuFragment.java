/*
 * Builds a scrolling menu screen with a switching header slideshow, a banner, a weather line and
 * one tappable row per loaded alert pair. onCreateView loads alerts first, then wires the views,
 * settings bar, menu rows, weather fetch and slideshow, in that order. Rows sit in contentLayout
 * separated by plain divider views and are also kept in ams, which the highlight code walks; the
 * badge methods walk contentLayout itself. The weather line is filled later by WeatherFetchTask,
 * which also caches it in weatherSummary. The slideshow keeps going by reposting slideRunnable on
 * handler until onDestroyView cancels it.
 */
package app.menu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Models.ScalableImageView;

import java.util.ArrayList;
import java.util.Locale;

import app.main.BaseProjectFragment;

import app.module.ModuleItem;
import app.module.ModulePair;

import app.ui2.RetryListener;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.Logger;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class WeatherMenuFragment
    extends BaseProjectFragment
    implements View.OnClickListener, RetryListener {
  /* ----------------------------------------------------------
   *  Locals
   * ---------------------------------------------------------*/
  private LinearLayout contentLayout;
  private ScrollView   scrollView;
  private ScalableImageView headerImage;


  /**
   * Package-visible so WeatherFetchTask can write the fetched weather line or its error label into
   * it.
   */
  TextView             weatherText;

  private ScalableImageView headerImage2;
  private ScalableImageView bannerImage;

  /**
   * Last successful weather line, written by WeatherFetchTask. While it is non-null, loadWeather
   * shows it instead of starting a new fetch.
   */
  String weatherSummary;


  /**
   * The bar's current visibility is the only state toggleSettingsBar reads to decide whether to
   * slide it up or down.
   */
  private View               settingsBar;
  private ImageView          settingsIcon;

  /**
   * Row layouts from the latest loadMenuItems call, without the divider views. clearHighlights
   * resets their backgrounds.
   */
  private ArrayList          ams;

  /**
   * Non-empty slide sources from the slideshow resource, kept in file order and cycled through by
   * showNextSlide.
   */
  private ArrayList          slideshowImages;
  /**
   * Holds the two header images. The image not currently displayed receives the next slide before
   * the switch.
   */
  private ViewSwitcher       viewSwitcher;

  /**
   * Index of the next slide to show. It wraps back to 0 once it reaches the list size.
   */
  private int                slideIndex = 0;
  /**
   * Built with no looper argument, so it posts to the looper of the thread that constructs the
   * fragment.
   */
  private final Handler      handler    = new Handler();
  /**
   * A single shared instance, so that onDestroyView's removeCallbacks cancels exactly the callback
   * that showNextSlide posts.
   */
  private final Runnable     slideRunnable  = new SlideshowRunnable(this);

  /* ----------------------------------------------------------
   *  Lifecycle
   * ---------------------------------------------------------*/

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
  {
    // Must run before loadMenuItems below, which builds one row for each entry in alerts.
    loadAlerts();
    ResourceCache resources = ResourceCache.getInstance(getContext());
    View view = inflater.inflate(R.layout.menu_bcec, null);

    /* viewswitchers for the header images */
    viewSwitcher                = (ViewSwitcher)view.findViewById(R.id.bcec_menu_switcher);
    this.headerImage            = (ScalableImageView)view.findViewById(R.id.bcec_menu_header);
    this.headerImage2           = (ScalableImageView)view.findViewById(R.id.bcec_menu_header2);

    this.contentLayout          = (LinearLayout)view.findViewById(R.id.bcec_menu_scroll_content);
    this.scrollView             = (ScrollView)view.findViewById(R.id.bcec_menu_scroll);

    this.bannerImage            = (ScalableImageView)view.findViewById(R.id.bcec_menu_banner);
    this.weatherText            = (TextView)view.findViewById(R.id.bcec_menu_weather_text);

    // Colour slots 14 and 15 set the weather line's background and text. The placeholder label
    // stays until a fetch result or a cached summary replaces it.
    this.weatherText.setBackgroundColor(resources.getColor(14));
    this.weatherText.setTextColor(resources.getColor(15));
    this.weatherText.setText(resources.getLabel(Logger.WEATHER_PLACEHOLDER_LABEL));

    this.scrollView.setBackgroundColor(resources.getColor(6));

    // Both header images get the same locked aspect ratio because they take turns showing slides
    // inside the same switcher.
    headerImage.aspectRatio = 0.615384F;
    headerImage.lockAspect = true;

    this.headerImage2.aspectRatio = 0.615384F;
    this.headerImage2.lockAspect = true;

    // The banner is configured only for a positive project id. Its image is loaded only when the
    // URL is non-null and non-empty.
    if (projectId > 0)
    {
      String bannerUrl = resources.getImageUrl(6, projectId, 1);
      bannerImage.aspectRatio      = 0.1388889F;
      bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
      if (bannerUrl != null && bannerUrl.length() > 0)
        BitmapLoader.loadImage(getContext(), bannerImage, bannerUrl, true);
    }

    // add the settings bar.
    setupSettingsBar(view);

    // load menu items.
    loadMenuItems();

    // load weather data from API.
    loadWeather();

    // load slideshow images if any
    loadSlideshow();

    fetchUpdates(true, false);

    requestNotificationPermission();

    return view;
  }

  /* ----------------------------------------------------------
   *  Methods
   * ---------------------------------------------------------*/
  private void loadWeather()
  {
    // A summary cached by an earlier fetch is shown directly, and no request is made.
    if (weatherSummary != null)
      weatherText.setText(weatherSummary);
    else
    {
      ResourceCache resources = ResourceCache.getInstance(getContext());

      // latitude and longitude of the venue.
      String latitude         = resources.getResourceString(11, 1, 120);
      String longitude        = resources.getResourceString(11, 1, 121);

      String url              = String.format(Locale.ENGLISH,
                                              "http://api.openweathermap.org/data/2.5/weather?appid=YOUR_OPENWEATHERMAP_API_KEY&lat=%s&lon=%s",
                                              latitude,
                                              longitude);

      // The result comes back through WeatherFetchTask.onObjectLoaded, which fills weatherText and
      // sets weatherSummary.
      WeatherFetchTask weatherTask = new WeatherFetchTask(this,app.core.ApiUrls.external(url));
      weatherTask.execute();
    }
  }

  private void loadMenuItems()
  {
    // Builds one clickable row per alert pair into contentLayout and records each row in a fresh
    // ams list. When rebuilding, callers must empty contentLayout first, as initialize does,
    // because addView appends to whatever is already there.
    this.ams           = new ArrayList();
    /* row configs */
    int padding = AppUtils.dpToPx(15, getContext());
    int lineHeight = AppUtils.dpToPx(1, getContext());
    // This one params object is shared by every divider line.
    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
    lineParams.setMargins(padding, 0, padding, 0);

    /* colour config */
    ResourceCache resources = ResourceCache.getInstance(getContext());
    int textColour = resources.getColor(3);

    int menuItemCounter = 0;

    // alerts is treated as a list of ModulePair. The first item of each pair supplies the label,
    // and the second becomes the row tag.
    for(ModulePair ai : (ArrayList<ModulePair>) alerts)
    {
      /* create the parent relative layout */
      RelativeLayout rlParent = new RelativeLayout(getContext());
      RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      rlParent.setLayoutParams(rlParams);
      rlParent.setClickable(true);
      rlParent.setBackgroundResource(R.drawable.list_selector);
      // onClick and both badge methods read this tag back to find the row's template and module
      // ids.
      rlParent.setTag(ai.second);
      rlParent.setOnClickListener(this);

      /* create the content view */
      TextView tvContent = new TextView(getContext());
      tvContent.setPadding(padding, padding, padding, padding);
      {
        // The entry with template 9 and module 2 shows the exit term instead of its resource
        // label.
        if(ai.first.getTemplateId() == 9
                &&
            ai.first.getModuleId() == 2)
          tvContent.setText(getExitTerm());
        else
          tvContent.setText(resources.getResourceStringFor(ai.first, 1));
      }
      tvContent.setTextColor(textColour);
      tvContent.setTextSize(22);

      /* add the content */
      rlParent.addView(tvContent);

      /* add the rl to the ams */
      this.ams.add(rlParent);

      /* add the rl to the table layout */
      contentLayout.addView(rlParent);

      /* add a tiny line between rows only, e.g. 4 rows = 3 lines */
      if(++menuItemCounter < alerts.size())
      {
        View line = new View(getContext());
        line.setLayoutParams(lineParams);
        // Dividers are plain Views rather than RelativeLayouts. That is how the badge methods tell
        // them apart from rows.
        line.setBackgroundColor(0xFF7F8285);
        contentLayout.addView(line);
      }
    }

    /* set animation */
    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.table_layout);
    contentLayout.setLayoutAnimation(controller);
  }

  private void loadSlideshow()
  {
    // Reset on every call so that a repeated load does not append to an old list.
    this.slideshowImages = new ArrayList();

    ResourceCache resources = ResourceCache.getInstance(getContext());
    // Resource string 2 of page 11 lists slide sources separated by LF or CRLF breaks. A null
    // value means no slideshow is started.
    String slideshow = resources.getResourceString(11, 1, 2);
    if (slideshow == null) return;

    String[] imgSrcs = slideshow.split("\\r?\\n");
    if (imgSrcs == null || imgSrcs.length == 0) return;

    // Empty lines are dropped, so "a\r\nb\n\nc" yields the slides a, b and c. If every line is
    // empty, the list stays empty and showNextSlide's first lookup throws, so no slide is ever
    // scheduled.
    for (String imgSrc : imgSrcs)
      if (!TextUtils.isEmpty(imgSrc))
        this.slideshowImages.add(imgSrc);

    // fire the slideshow
    showNextSlide();
  } // eo loadSlideshow.


  @Override
  protected void initialize()
  {
    super.initialize();

    // Clearing first keeps the rebuilt rows from being appended after the old ones. loadMenuItems
    // also replaces ams, so the highlight code sees only the new rows.
    this.contentLayout.removeAllViews();
    loadMenuItems();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();

    // Cancels any pending slide so that showNextSlide does not run against this view's switcher
    // after teardown.
    handler.removeCallbacks(slideRunnable);
  }

  @Override
  protected void setNotificationsBadge(boolean newAlertsAvailable)
  {
    // Walks contentLayout and, for each row whose resource int 131 is 45 or 46, shows or hides a
    // badge at the right edge. A row with two children already has its badge at index 1, so only
    // its visibility is switched. Otherwise a badge is created only when new alerts are available,
    // and the method returns right after creating it.
    ResourceCache resources = ResourceCache.getInstance(getContext());

    for (int i = 0; i < contentLayout.getChildCount(); i++)
    {
      try
      {
        View v = contentLayout.getChildAt(i);
        // Divider views fail this check and are skipped; only row layouts carry a ModuleItem tag.
        if (v instanceof RelativeLayout)
        {
          RelativeLayout rlParent = (RelativeLayout) v;
          ModuleItem ai = (ModuleItem) rlParent.getTag();
          int action = resources.getResourceInt(ai.getTemplateId(), ai.getModuleId(), 131);

          if (action == 45 || action == 46)
          {
            // image already added?
            if (rlParent.getChildCount() == 2)
            {
              // toggle visibility.
              int visibility = newAlertsAvailable ? View.VISIBLE : View.INVISIBLE;
              // Index 0 is the row's text view, so index 1 is the badge that was added earlier.
              rlParent.getChildAt(1).setVisibility(visibility);
            }
            else
            {
              // With no new alerts and no badge yet, there is nothing to hide, so nothing is
              // created.
              if (newAlertsAvailable)
              {
                // The badge is a 30 dp square, vertically centred and aligned to the right edge
                // with a 14 dp margin.
                int sizePixels = AppUtils.dpToPx(30, getContext());

                ImageView newAlertsImage = new ImageView(getContext());
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(sizePixels, sizePixels);
                imageParams.rightMargin = AppUtils.dpToPx(14, getContext());
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                newAlertsImage.setImageResource(R.drawable.new_alerts_icon);
                newAlertsImage.setLayoutParams(imageParams);

                rlParent.addView(newAlertsImage);
                newAlertsImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rail));
                // Ends the whole scan, so any later qualifying rows are left unchanged in this
                // call.
                return;
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
        // A failure on one row, such as a missing tag, is logged, and the loop continues with the
        // next child.
        Logger.e(ex.getMessage());
      }
    }
  }

  @Override
  protected void setMessagesBadge(boolean newMessagesAvailable)
  {
    // Works the same way as setNotificationsBadge, but applies to rows whose resource int 131 is
    // 70 and follows the new-messages flag. It uses the same icon and the same child-index-1 slot.
    ResourceCache resources = ResourceCache.getInstance(getContext());

    for (int i = 0; i < contentLayout.getChildCount(); i++)
    {
      try
      {
        View v = contentLayout.getChildAt(i);
        if (v instanceof RelativeLayout)
        {
          RelativeLayout rlParent = (RelativeLayout)v;
          ModuleItem ai = (ModuleItem)rlParent.getTag();
          int action = resources.getResourceInt(ai.getTemplateId(), ai.getModuleId(), 131);

          // Codes 45, 46 and 70 are distinct, so any single row can receive a badge from only one
          // of the two badge methods.
          if (action == 70)
          {
            // image already added?
            if (rlParent.getChildCount() == 2)
            {
              // toggle visibility.
              int visibility = newMessagesAvailable ? View.VISIBLE : View.INVISIBLE;
              rlParent.getChildAt(1).setVisibility(visibility);
            }
            else
            {
              if (newMessagesAvailable)
              {
                int sizePixels = AppUtils.dpToPx(30, getContext());

                ImageView imageView = new ImageView(getContext());
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(sizePixels, sizePixels);
                imageParams.rightMargin = AppUtils.dpToPx(14, getContext());
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                imageView.setImageResource(R.drawable.new_alerts_icon);
                imageView.setLayoutParams(imageParams);

                rlParent.addView(imageView);
                imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rail));
                // As with alerts, the scan ends after the first badge is created.
                return;
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
        Logger.e(ex.getMessage());
      }
    }
  }

  /* ----------------------------------------------------------
   *  Implement View.OnClickListener
   * ---------------------------------------------------------*/
  @Override
  public void onClick(View view)
  {
    // Only menu rows carry a ModuleItem tag, so clicks on any other view are ignored.
    Object tag = view.getTag();
    if(tag != null && tag instanceof ModuleItem)
    {
      Resources resources = getResources();
      // On tablets, every row's background is reset first and then only the tapped row is painted
      // with colour 7, so exactly one row looks selected.
      if(resources.getBoolean(R.bool.is_tablet))
      {
        clearHighlights();
        view.setBackgroundColor(ResourceCache.getInstance(getContext()).getColor(7));
      }

      ModuleItem ai = (ModuleItem)tag;
      ResourceCache resources1 = ResourceCache.getInstance(getContext());

      // In both branches the row's template and module ids are passed to handleIntentResult.
      if(ai.getTemplateId() == 9)
        handleIntentResult(ai.getTemplateId(), ai.getModuleId());
      else
        handleIntentResult(ai.getTemplateId(), ai.getModuleId());
    }
  }

  /* ----------------------------------------------------------
   *  Public Methods
   * ---------------------------------------------------------*/
  public void clearHighlights()
  {
    // Only rows in ams are reset to the selector drawable; the divider views keep their grey fill.
    for(View rl : (ArrayList<View>)ams)
      rl.setBackgroundResource(R.drawable.list_selector);
  }

  public void showNextSlide() {

    // If at end of slideshow images, go back to beginning.
    if (slideIndex >= slideshowImages.size()) slideIndex = 0;

    // Load the next image into the hidden header and switch to it.
    try
    {
      // An empty list, or an index past its end, throws here. The catch then returns before
      // anything is rescheduled, which stops the slideshow. With three images, slides 0, 1 and 2
      // show before slideIndex 3 wraps back to 0.
      String nextSlidePath = (String) slideshowImages.get(slideIndex);

      // When child 0 is on screen, the image goes to headerImage2 before showNext; otherwise it
      // goes to headerImage before showPrevious. The two headers therefore alternate.
      if (viewSwitcher.getDisplayedChild() == 0)
      {
        BitmapLoader.loadImage(getContext(), this.headerImage2, nextSlidePath, false);
        viewSwitcher.showNext();
      }
      else {
        BitmapLoader.loadImage(getContext(), this.headerImage, nextSlidePath, false);
        viewSwitcher.showPrevious();
      }
      // The index advances only after the switch has been made. If an exception is thrown, the
      // index stays where it was.
      slideIndex++;
    }
    catch(Exception e)
    {
      return;
    }

    // Waits 5000 ms between slides. Each run posts the next one, and onDestroyView removes it.
    handler.postDelayed(slideRunnable, 5000);
  } // eo showNextSlide.

  /* ----------------------- Settings Bar -------------------- */

  private void setupSettingsBar(View view)
  {
    // Wires the settings panel's gear, cancel, change-project, about, language and refresh
    // entries. Each entry either toggles the bar or hands off to the listener classes in this
    // package.
    ResourceCache resources = ResourceCache.getInstance(getContext());

    /* setup settings bar */
    this.settingsBar    = (RelativeLayout)view.findViewById(R.id.pm_settings_bar);
    this.settingsIcon   = (ImageView)view.findViewById(R.id.pm_settings);
    // Label 40 gives the gear icon its accessibility description.
    this.settingsIcon.setContentDescription(resources.getLabel(40));

    /* toggle settings (the gears) */
    int settingsColor = resources.getColor(5);
    // The gear drawable is tinted with colour slot 5 before it is shown.
    Bitmap settingsBitmap = BitmapLoader.getTintedBitmap(getContext(), R.drawable.ml_settings, settingsColor);
    this.settingsIcon.setImageBitmap(settingsBitmap);
    // The gear and the cancel icon both call toggleSettingsBar, so either one closes the bar while
    // it is open.
    this.settingsIcon.setOnClickListener(new SettingsToggleClickListener(this));

    /* toggle settings (the cancel, 'X') */
    ImageView imageView = (ImageView)view.findViewById(R.id.pm_cancel);
    imageView.setOnClickListener(new SettingsCloseClickListener(this));

    /* status bar */
    if(AppUtils.hasTranslucentStatusBar())
    {
      // With a translucent status bar, the layout extends underneath it, so both icons are pushed
      // down by the status bar's height.
      RelativeLayout.LayoutParams iconBuilder = (RelativeLayout.LayoutParams)this.settingsIcon.getLayoutParams();
      iconBuilder.setMargins(0, AppUtils.getStatusBarHeight(getContext()), 0, 0);
      this.settingsIcon.setLayoutParams(iconBuilder);

      RelativeLayout.LayoutParams cancelBuilder = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
      cancelBuilder.setMargins(0, AppUtils.getStatusBarHeight(getContext()), 0, 0);
      imageView.setLayoutParams(cancelBuilder);
    }

    /* change project */
    LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.pm_settings_change);

    // A build type of 1 hides the change-project entry. Any other value wires it to log out to the
    // loader for project selection.
    boolean isClient = AppUtils.getIntPref(getContext(), "KEY_BUILD_TYPE") == 1;
    if (isClient)
    {
      // hide the select project menu item.
      linearLayout.setVisibility(View.GONE);
    }
    else
    {
      linearLayout.setOnClickListener(new SelectProjectClickListener(this));
    }

    /* about */
    linearLayout = (LinearLayout)view.findViewById(R.id.pm_settings_about);
    linearLayout.setOnClickListener(new AboutClickListener(this));

    /* multi-language */
    LinearLayout languageButton = (LinearLayout)view.findViewById(R.id.pm_settings_language);
    // Feature 4 controls the language entry. When the feature is off, the entry is set to GONE and
    // takes no space.
    if (resources.isFeatureOn(4))
    {
      languageButton.setOnClickListener(new LanguageClickListener(this));
    }
    else languageButton.setVisibility(View.GONE);

    /* refresh */
    linearLayout = (LinearLayout)view.findViewById(R.id.pm_settings_refresh);
    // The refresh entry toggles the bar and then returns to the loader, in that order.
    linearLayout.setOnClickListener(new RefreshClickListener(this));

    TextView textView = (TextView)view.findViewById(R.id.refresh_content_text);
    textView.setText(resources.getLabel(Logger.REFRESH_CONTENT_LABEL));
  } // eo setupSettingsBar.

  /**
   * VISIBLE slides the bar up and makes it INVISIBLE; any other state slides it down and makes it
   * VISIBLE. The gear spins on every call, whichever way the bar moved.
   */
  public void toggleSettingsBar()
  {
    Animation slideAnimation = null;
    if(settingsBar.getVisibility() == View.VISIBLE)
    {
      slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
      settingsBar.setVisibility(View.INVISIBLE);
      settingsBar.startAnimation(slideAnimation);
    }
    else
    {
      slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
      settingsBar.setVisibility(View.VISIBLE);
      settingsBar.startAnimation(slideAnimation);
    }

    // spin the settings gear
    Animation spinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settings_spin);
    settingsIcon.startAnimation(spinAnimation);
  }

 /* ----------------------- RetryListener ------------------- */

 @Override
 public void onRetry()
 {
   // A retry clears any row highlight left over from the previous tap.
   clearHighlights();
 }

} // eo class WeatherMenuFragment.
