/*
 * Shows one game as a list row: team names, logos or flags, and either a score block or a
 * date/status block. Rows for games in progress get a green tint. setLiveGameElemDTO does all the
 * binding and relies on the view fields that onFinishInflate fills through bindViews. After each
 * call exactly one of pastInfoContainer and futureInfoContainer is visible. Each branch sets the
 * text, color, caps and visibility it shows, so rebinding the same view with a game in another
 * state leaves no styling from the earlier state.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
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
import pt.iol.maisfutebol.android.utils.DateUtils;

public class LiveGameResultView extends BaseLinearLayout {

  public TextView leftClubName;
  public TextView rightClubName;
  public ImageView leftClubLogo;
  public ImageView rightClubLogo;
  /**
   * Shown only for games that are playing or finished; futureInfoContainer is shown in every other
   * case.
   */
  public LinearLayout pastInfoContainer;
  public TextView pastLeftResult;
  public TextView pastRightResult;
  public LinearLayout penaltiesContainer;
  public TextView leftPenaltiesResult;
  public TextView rightPenaltiesResult;
  public LinearLayout futureInfoContainer;
  public TextView futureDate;
  public TextView futureTime;

  public LiveGameResultView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  private void inflateLayout() {
    inflate(getContext(), R.layout.view_livegame_game_result, this);
  }

  private void bindViews() {
    leftClubName = findViewById(R.id.view_livegame_game_result_left_club_name);
    leftClubLogo = findViewById(R.id.view_livegame_game_result_left_club_logo);
    rightClubName = findViewById(R.id.view_livegame_game_result_right_club_name);
    rightClubLogo = findViewById(R.id.view_livegame_game_result_right_club_logo);
    pastInfoContainer = findViewById(R.id.view_livegame_game_result_past_game_info_container);
    pastLeftResult = findViewById(R.id.view_livegame_game_result_past_game_info_left_club_result);
    pastRightResult = findViewById(R.id.view_livegame_game_result_past_game_info_right_club_result);
    penaltiesContainer = findViewById(R.id.view_livegame_game_result_past_game_info_container_penalties);
    leftPenaltiesResult = findViewById(R.id.view_livegame_game_result_past_game_info_left_club_result_penalties);
    rightPenaltiesResult = findViewById(R.id.view_livegame_game_result_past_game_info_right_club_result_penalties);
    futureInfoContainer = findViewById(R.id.view_livegame_game_result_future_game_info_container);
    futureDate = findViewById(R.id.view_livegame_game_result_future_game_info_date);
    futureTime = findViewById(R.id.view_livegame_game_result_future_game_info_time);
    setBackgroundResource(R.color.gray_light);
  }

  /**
   * Name, logo, info block and background are each set on every path, so the previous content of
   * the row is always replaced. The one exception is a team name with no logo source, which is not
   * possible because every team branch loads an image.
   */
  public void setLiveGameElemDTO(LiveGameElemDTO gameElemDTO) {
    Resources resources = leftClubLogo.getResources();
    // The row image size goes into the server URL; Picasso resizes to the same dimension resource.
    int clubLogoPixelSize = resources
        .getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);
    if (gameElemDTO.getEquipaA() != null) {
      if (gameElemDTO.getEquipaA().getNome() != null) {
        leftClubName.setText(gameElemDTO.getEquipaA().getNome());
      } else {
        // A null name clears the text so it does not keep the name from the previous bind.
        leftClubName.setText("");
      }

      // For featured competitions with a known country code, the logo is a round flag loaded by
      // URL.
      if (gameElemDTO.getCompeticao() != null &&
          LiveGamesConstants.isFeaturedCompetition(gameElemDTO.getCompeticao().getId()) &&
          gameElemDTO.getEquipaA().getCountry() != null &&
          gameElemDTO.getEquipaA().getCountry().getCodigoPais() != null) {

        String flagUrl =
            "https://images.example/img/flags/round/" + gameElemDTO.getEquipaA().getCountry().getCodigoPais()
                + ".png";
        Picasso.get().load(flagUrl)
            .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                R.dimen.view_livegame_game_row_image_size)
            .centerInside()
            .into(leftClubLogo);
      }
      else if (gameElemDTO.getEquipaA().getId() == 1001123) {
        // This single team id uses a bundled drawable instead of a remote image.
        Picasso.get().load(R.drawable.avs_logo)
            .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                R.dimen.view_livegame_game_row_image_size)
            .centerInside()
            .into(leftClubLogo);
      } else {
        // Every other team gets the image URL built by APIUrls for the row pixel size.
        Picasso.get()
            .load(APIUrls.getTeamImageUrl(clubLogoPixelSize, clubLogoPixelSize,
                gameElemDTO.getEquipaA()))
            .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                R.dimen.view_livegame_game_row_image_size)
            .centerInside()
            .into(leftClubLogo);
      }
    } else if (gameElemDTO.getCompeticao() != null && gameElemDTO.getCompeticao().getNome() != null
        && gameElemDTO.getCompeticao().getNome().equalsIgnoreCase("Euro 2024")) {
      // This branch and the plain else show the same placeholder string and clear the logo, so a
      // missing team A always gets the placeholder, whatever the competition.
      leftClubName.setText(getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
      leftClubLogo.setImageDrawable(null);
    } else {
      leftClubName.setText(getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
      leftClubLogo.setImageDrawable(null);
    }

    // Same rules as team A, applied to the right-hand side.
    if (gameElemDTO.getEquipaB() != null) {
      if (gameElemDTO.getEquipaB().getNome() != null) {
        rightClubName.setText(gameElemDTO.getEquipaB().getNome());
      } else {
        rightClubName.setText("");
      }

      if (gameElemDTO.getCompeticao() != null &&
          LiveGamesConstants.isFeaturedCompetition(gameElemDTO.getCompeticao().getId()) &&
          gameElemDTO.getEquipaB().getCountry() != null &&
          gameElemDTO.getEquipaB().getCountry().getCodigoPais() != null) {

        String flagUrl =
            "https://images.example/img/flags/round/" + gameElemDTO.getEquipaB().getCountry().getCodigoPais()
                + ".png";
        Picasso.get().load(flagUrl)
            .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                R.dimen.view_livegame_game_row_image_size)
            .centerInside()
            .into(rightClubLogo);
      }
      else if (gameElemDTO.getEquipaB().getId() == 1001123) {
        Picasso.get().load(R.drawable.avs_logo)
            .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                R.dimen.view_livegame_game_row_image_size)
            .centerInside()
            .into(rightClubLogo);
      } else {
        Picasso.get()
            .load(
                APIUrls.getTeamImageUrl(clubLogoPixelSize, clubLogoPixelSize, gameElemDTO.getEquipaB()))
            .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                R.dimen.view_livegame_game_row_image_size)
            .centerInside()
            .into(rightClubLogo);
      }
    } else if (gameElemDTO.getCompeticao() != null && gameElemDTO.getCompeticao().getNome() != null
        && gameElemDTO.getCompeticao().getNome().equalsIgnoreCase("Euro 2024")) {
      // As on the left, a missing team B gets the placeholder and a cleared logo in both branches.
      rightClubName.setText(getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
      rightClubLogo.setImageDrawable(null);
    }
    else {
      rightClubName.setText(getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
      rightClubLogo.setImageDrawable(null);
    }

    // The states are checked in order: fixture, postponed, suspended, cancelled. Anything else is
    // treated as a game with a score.
    if (gameElemDTO.isFixture()) {
      pastInfoContainer.setVisibility(GONE);
      futureInfoContainer.setVisibility(VISIBLE);

      // Today and tomorrow show a green, all-caps label. Any other day shows the formatted date in
      // black with normal case, which undoes the caps and color left by an earlier bind.
      if (DateUtils.isToday(gameElemDTO.getData())) {
        futureDate.setText(R.string.today);
        futureDate.setTextColor(futureDate.getResources().getColor(R.color.green_ok));
        futureDate.setAllCaps(true);
      } else if (DateUtils.isTomorrow(gameElemDTO.getData())) {
        futureDate.setText(R.string.tomorrow);
        futureDate.setTextColor(futureDate.getResources().getColor(R.color.green_ok));
        futureDate.setAllCaps(true);
      } else {
        futureDate.setText(
            DateFormatUtils.INSTANCE.getDateFormat().format(gameElemDTO.getData().getTime()));
        futureDate.setTextColor(futureDate.getResources().getColor(R.color.black));
        futureDate.setAllCaps(false);
      }

      // The kickoff time is shown only for fixtures; the other non-played states hide it.
      futureTime.setText(
          DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(gameElemDTO.getData().getTime()));
      futureTime.setVisibility(VISIBLE);
    } else if (gameElemDTO.isPostponed()) {
      // Postponed, suspended and cancelled all reuse the date field for a red, all-caps label and
      // hide the time.
      pastInfoContainer.setVisibility(GONE);
      futureInfoContainer.setVisibility(VISIBLE);
      futureDate.setText(R.string.postponed);
      futureDate.setTextColor(futureDate.getResources().getColor(R.color.red_error));
      futureDate.setAllCaps(true);
      futureTime.setVisibility(GONE);
    } else if (gameElemDTO.isSuspended()) {
      pastInfoContainer.setVisibility(GONE);
      futureInfoContainer.setVisibility(VISIBLE);
      futureDate.setText(R.string.suspended);
      futureDate.setTextColor(futureDate.getResources().getColor(R.color.red_error));
      futureDate.setAllCaps(true);
      futureTime.setVisibility(GONE);
    } else if (gameElemDTO.isCancelled()) {
      pastInfoContainer.setVisibility(GONE);
      futureInfoContainer.setVisibility(VISIBLE);
      futureDate.setText(R.string.canceled);
      futureDate.setTextColor(futureDate.getResources().getColor(R.color.red_error));
      futureDate.setAllCaps(true);
      futureTime.setVisibility(GONE);
    } else {
      // Played or live path: both scores are always written, and the penalty row is shown only
      // when hasPenalties is true.
      pastLeftResult.setText(String.valueOf(gameElemDTO.getResultadoA()));
      pastRightResult.setText(String.valueOf(gameElemDTO.getResultadoB()));
      if (gameElemDTO.hasPenalties()) {
        leftPenaltiesResult.setText(String.valueOf(gameElemDTO.getPenaltiesA()));
        rightPenaltiesResult.setText(String.valueOf(gameElemDTO.getPenaltiesB()));
        penaltiesContainer.setVisibility(VISIBLE);
      } else {
        penaltiesContainer.setVisibility(GONE);
      }
      pastInfoContainer.setVisibility(VISIBLE);
      futureInfoContainer.setVisibility(GONE);
    }

    // Any game that isn't playing, including one with a null estado, gets the gray_light
    // background also set in bindViews.
    if (gameElemDTO.isPlaying()) {
      // Only a playing game gets the green tint.
      setBackgroundResource(R.color.livegame_ranking_green_light);
    } else {
      setBackgroundResource(R.color.gray_light);
    }
  }

  /**
   * Child views are looked up only once inflation has finished.
   */
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }


}
