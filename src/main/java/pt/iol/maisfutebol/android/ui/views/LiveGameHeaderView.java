/*
 * Shows the header for one game: team names, logos or flags, a left-to-right gradient built from
 * the two team colors, a status text, and the score with optional penalties. The constructor
 * inflates the layout into this view. The view fields are filled only in onFinishInflate, which
 * Android calls after this view is itself inflated from XML, so bindGame needs that step done
 * first. When isLive is false, bindGame fills everything from the DTO. When isLive is true, it
 * only switches the status text on the date marker and leaves names, logos and gradient as they
 * were. In both modes the score block is reset and then refilled at the end.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.views.base.BaseLinearLayout;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

public class LiveGameHeaderView extends BaseLinearLayout {

  /**
   * Gets a new GradientDrawable background on every non-live bind whose two team colors parse.
   */
  public View gradientView;
  public LinearLayout resultLayout;
  public TextView leftClubName;
  public TextView rightClubName;
  public ImageView leftClubLogo;
  public ImageView rightClubLogo;
  /**
   * Holds the status text for every game state, not only for future games: kickoff date,
   * postponed, live, finished and so on.
   */
  public TextView futureGameInfoText;

  /**
   * Hidden unless the bound game reports penalties.
   */
  public LinearLayout penaltiesContainer;

  public TextView pastLeftClubResult;
  public TextView pastRightClubResult;
  public TextView leftPenaltiesResult;
  public TextView rightPenaltiesResult;

  public LiveGameHeaderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  /**
   * Passing this as the root attaches the layout's children directly to this view, so bindViews
   * can find them with findViewById.
   */
  private void inflateLayout() {
    inflate(getContext(), R.layout.view_livegame_game_header, this);
  }

  /**
   * Besides caching the child views, resets this view's background to gray_light.
   */
  private void bindViews() {
    gradientView = findViewById(R.id.view_livegame_game_gradient);
    leftClubName = findViewById(R.id.view_livegame_game_result_left_club_name);
    leftClubLogo = findViewById(R.id.view_livegame_game_result_left_club_logo);
    rightClubName = findViewById(R.id.view_livegame_game_result_right_club_name);
    rightClubLogo = findViewById(R.id.view_livegame_game_result_right_club_logo);
    resultLayout = findViewById(R.id.activity_livegame_result_layout);

    futureGameInfoText = findViewById(R.id.view_livegame_game_result_future_game_info_text);

    pastLeftClubResult = findViewById(
        R.id.view_livegame_game_result_past_game_info_left_club_result);
    pastRightClubResult = findViewById(
        R.id.view_livegame_game_result_past_game_info_right_club_result);
    penaltiesContainer = findViewById(
        R.id.view_livegame_game_result_past_game_info_container_penalties);
    leftPenaltiesResult = findViewById(
        R.id.view_livegame_game_result_past_game_info_left_club_result_penalties);
    rightPenaltiesResult = findViewById(
        R.id.view_livegame_game_result_past_game_info_right_club_result_penalties);
    setBackgroundResource(R.color.gray_light);
  }

  /**
   * The date argument is read only in live mode, where it is compared with the "BEGIN" and "END"
   * markers; in non-live mode the kickoff date comes from the DTO instead.
   */
  public void bindGame(LiveGameElemDTO gameElemDTO, boolean isLive, String date) {
    if (!isLive) {
      Resources resources = leftClubLogo.getResources();
      // This pixel size goes only into the server image URL so the server returns a matching size;
      // Picasso still resizes to the same dimension resource.
      int clubLogoPixelSize = resources
          .getDimensionPixelSize(R.dimen.view_livegame_game_header_logo_size);
      // Start empty so that a missing team falls back to the gray default color below.
      String leftTeamColor = "";
      String rightTeamColor = "";
      // With no team A, the name and logo keep their previous content unless the competition name
      // matches the one checked below.
      if (gameElemDTO.getEquipaA() != null) {
        if (gameElemDTO.getEquipaA().getNome() != null) {
          leftClubName.setText(gameElemDTO.getEquipaA().getNome());
        }

        // For competitions that LiveGamesConstants marks as featured, a round country flag is
        // built from the country code; without a country or code the logic falls through to the id
        // check.
        if (gameElemDTO.getCompeticao() != null &&
            LiveGamesConstants.isFeaturedCompetition(gameElemDTO.getCompeticao().getId()) &&
            gameElemDTO.getEquipaA().getCountry() != null &&
            gameElemDTO.getEquipaA().getCountry().getCodigoPais() != null) {

          String flagUrl =
              "https://images.example/img/flags/round/" + gameElemDTO.getEquipaA().getCountry().getCodigoPais()
                  + ".png";
          Picasso.get().load(flagUrl)
              .resizeDimen(R.dimen.view_livegame_game_header_logo_size,
                  R.dimen.view_livegame_game_header_logo_size)
              .centerInside()
              .into(leftClubLogo);
        } else if(gameElemDTO.getEquipaA().getId() == 1001123) {
          // This one team id gets a bundled drawable instead of a remote image.
          Picasso.get().load(R.drawable.avs_logo)
              .resizeDimen(R.dimen.view_livegame_game_header_logo_size,
                  R.dimen.view_livegame_game_header_logo_size)
              .centerInside()
              .into(leftClubLogo);
        } else {
          // Every other team loads its image from the URL that APIUrls builds for the requested
          // pixel size.
          Picasso.get()
              .load(APIUrls.getTeamImageUrl(clubLogoPixelSize, clubLogoPixelSize,
                  gameElemDTO.getEquipaA()))
              .resizeDimen(R.dimen.view_livegame_game_header_logo_size,
                  R.dimen.view_livegame_game_header_logo_size)
              .centerInside()
              .into(leftClubLogo);
        }
        // May be null or empty; the fallback below handles both.
        leftTeamColor = gameElemDTO.getEquipaA().getColor();
      } else {
        // Only this single competition name, compared ignoring case, gets the placeholder text and
        // a cleared logo.
        if (gameElemDTO.getCompeticao() != null && gameElemDTO.getCompeticao().getNome() != null) {
          if (gameElemDTO.getCompeticao().getNome().equalsIgnoreCase("Euro 2024")) {
            leftClubName.setText(getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
            leftClubLogo.setImageDrawable(null);
          }
        }
      }

      // Mirrors the team A logic for the right-hand side.
      if (gameElemDTO.getEquipaB() != null) {
        if (gameElemDTO.getEquipaB().getNome() != null) {
          rightClubName.setText(gameElemDTO.getEquipaB().getNome());
        }

        if (gameElemDTO.getCompeticao() != null &&
            LiveGamesConstants.isFeaturedCompetition(gameElemDTO.getCompeticao().getId()) &&
            gameElemDTO.getEquipaB().getCountry() != null &&
            gameElemDTO.getEquipaB().getCountry().getCodigoPais() != null) {

          String flagUrl =
              "https://images.example/img/flags/round/" + gameElemDTO.getEquipaB().getCountry().getCodigoPais()
                  + ".png";
          Picasso.get().load(flagUrl)
              .resizeDimen(R.dimen.view_livegame_game_header_logo_size,
                  R.dimen.view_livegame_game_header_logo_size)
              .centerInside()
              .into(rightClubLogo);
        } else if (gameElemDTO.getEquipaB().getId() == 1001123) {
          Picasso.get().load(R.drawable.avs_logo)
              .resizeDimen(R.dimen.view_livegame_game_header_logo_size,
                  R.dimen.view_livegame_game_header_logo_size)
              .centerInside()
              .into(rightClubLogo);
        } else {
          Picasso.get()
              .load(APIUrls.getTeamImageUrl(clubLogoPixelSize, clubLogoPixelSize,
                  gameElemDTO.getEquipaB()))
              .resizeDimen(R.dimen.view_livegame_game_header_logo_size,
                  R.dimen.view_livegame_game_header_logo_size)
              .centerInside()
              .into(rightClubLogo);
        }
        rightTeamColor = gameElemDTO.getEquipaB().getColor();
      } else {
        if (gameElemDTO.getCompeticao() != null && gameElemDTO.getCompeticao().getNome() != null) {
          if (gameElemDTO.getCompeticao().getNome().equalsIgnoreCase("Euro 2024")) {
            rightClubName.setText(getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
            rightClubLogo.setImageDrawable(null);
          }
        }
      }

      // A null or empty color becomes the gray "5d5d5d"; for example, a team color "ff0000" is
      // used as is and later becomes "#ff0000".
      String leftColor;
      if (leftTeamColor == null || leftTeamColor.isEmpty()) {
        leftColor = "5d5d5d";
      } else {
        leftColor = leftTeamColor;
      }

      String rightColor;
      if (rightTeamColor == null || rightTeamColor.isEmpty()) {
        rightColor = "5d5d5d";
      } else {
        rightColor = rightTeamColor;
      }

      // Color.parseColor throws IllegalArgumentException on a malformed value; for example, a team
      // color "red" gives "#red", which fails. The exception is caught, so the gradient keeps its
      // previous background.
      try {
        int[] colors = {
            Color.parseColor("#" + leftColor),
            Color.parseColor("#" + rightColor)
        };
        // The first color (team A) is drawn on the left and the second (team B) on the right,
        // matching the name and logo sides.
        GradientDrawable gd = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientView.setBackground(gd);
      } catch (Exception e) {
      }

      // The checks run in order, so fixture wins over the other states. Postponed, suspended and
      // cancelled show a fixed string. Any other state counts as a played game: it shows live or
      // finished and swaps the result layout's background shape.
      if (gameElemDTO.isFixture()) {
        futureGameInfoText
            .setText(DateFormatUtils.INSTANCE.getGameDateFormat().format(gameElemDTO.getData().getTime()));
      } else if (gameElemDTO.isPostponed()) {
        futureGameInfoText.setText(R.string.postponed);
      } else if (gameElemDTO.isSuspended()) {
        futureGameInfoText.setText(R.string.suspended);
      } else if (gameElemDTO.isCancelled()) {
        futureGameInfoText.setText(R.string.canceled);
      } else {
        if (gameElemDTO.isPlaying()) {
          futureGameInfoText.setText(R.string.live);
          resultLayout.setBackgroundResource(R.drawable.livegame_live_status_result_shape);
        } else {
          futureGameInfoText.setText(R.string.finished);
          resultLayout.setBackgroundResource(R.drawable.livegame_status_result_shape);
        }
        // These scores are written again by the shared block at the end of the method, which uses
        // the same state checks.
        pastLeftClubResult.setText(String.valueOf(gameElemDTO.getResultadoA()));
        pastRightClubResult.setText(String.valueOf(gameElemDTO.getResultadoB()));

        if (gameElemDTO.hasPenalties()) {
          leftPenaltiesResult.setText(String.valueOf(gameElemDTO.getPenaltiesA()));
          rightPenaltiesResult.setText(String.valueOf(gameElemDTO.getPenaltiesB()));
          penaltiesContainer.setVisibility(VISIBLE);
        } else {
          penaltiesContainer.setVisibility(GONE);
        }
      }
    }

    // In live mode the date parameter is an event marker; any value other than "BEGIN" or "END"
    // leaves the status text and background unchanged.
    if (isLive){
      if ("BEGIN".equals(date)) {
        futureGameInfoText.setText(R.string.live);
        resultLayout.setBackgroundResource(R.drawable.livegame_live_status_result_shape);
      } else if ("END".equals(date)) {
        futureGameInfoText.setText(R.string.finished);
        resultLayout.setBackgroundResource(R.drawable.livegame_status_result_shape);
      }
    }

    // Reset first, so a fixture, postponed, suspended or cancelled game shows "-" against "-" with
    // no penalties, in both modes.
    pastLeftClubResult.setText("-");
    pastRightClubResult.setText("-");
    penaltiesContainer.setVisibility(GONE);

    // These are the same four states as the non-live status chain, so only games that are playing
    // or finished get numeric scores.
    if (!gameElemDTO.isFixture() && !gameElemDTO.isPostponed() && !gameElemDTO.isSuspended() && !gameElemDTO.isCancelled()) {

      pastLeftClubResult.setText(String.valueOf(gameElemDTO.getResultadoA()));
      pastRightClubResult.setText(String.valueOf(gameElemDTO.getResultadoB()));

      // The penalty row becomes visible only when hasPenalties is true; otherwise it stays hidden
      // from the reset above.
      if (gameElemDTO.hasPenalties()) {
        leftPenaltiesResult.setText(String.valueOf(gameElemDTO.getPenaltiesA()));
        rightPenaltiesResult.setText(String.valueOf(gameElemDTO.getPenaltiesB()));
        penaltiesContainer.setVisibility(VISIBLE);
      } else {
        penaltiesContainer.setVisibility(GONE);
      }
    }
  }



  /**
   * The child views exist only after inflation finishes, so the fields are looked up here rather
   * than in the constructor.
   */
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }
}
