/*
 * Robolectric tests that drive a student's screens against the test server from ServerTestBase,
 * whose tables each test may edit before opening a screen, since the screens fetch their data when
 * they start. fromHome logs in student 201 and taps a home tile; the tests then click views, force
 * a RecyclerView layout through row, and poll views or server tables with waitFor. Pages of a
 * ViewPager are found by the "android:switcher:<pager id>:<position>" tag that
 * FragmentPagerAdapter gives its fragments. Several tests rebind a ViewHolder to another position
 * to check that a recycled row shows only its own data, and close a screen to check that its
 * countdown stops. Static fields such as STHomeActivity.showSlider and listNextPos are shared
 * between tests, so they are set before use.
 */
package com.melnolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.activity.LiveClassesListActivity;
import com.melnolio.activity.PTStudentFeesDetailActivity;
import com.melnolio.activity.QuestionListActivity;
import com.melnolio.activity.STRemarkActivity;
import com.melnolio.activity.SurveyActivity;
import com.melnolio.activity.SurveyResultActivity;
import com.melnolio.activity.TestResultActivity;
import com.melnolio.adapter.STFeeDataAdapter;
import com.melnolio.model.StudentFeesReport;
import com.melnolio.adapter.survey.SurveyQuestionAdapter;
import com.melnolio.adapter.test.TestQuestionAdapter;
import com.melnolio.model.f.SurveyQuestion;
import com.melnolio.youtube.LiveClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: a student's tests, surveys, downloads, live classes, fees and reminders. */
public class LearningStudentTest extends ServerTestBase {

    /**
     * Has the same form as the surveys' start_time and end_time fields, for example 2026-01-01
     * 10:00:00, and uses the JVM's default time zone.
     */
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Logs in as student 201 (class I-A) and taps a tile of the home's student tab. */
    static <T extends Activity> T fromHome(Class<T> screen, String tile) throws InterruptedException {
        // Static, so it must be set before loginAs creates the home activity.
        STHomeActivity.showSlider = false;
        STHomeActivity home = loginAs("S201", "stud201", STHomeActivity.class);
        RecyclerView tiles = StudentHomeTest.tiles(home.studentFragment);
        // Waits until the tiles are bound and the home's loading dialog has closed, so the tap
        // reaches a tile.
        waitFor(() -> count(tiles) > 0 && !home.dialog.isShowing());
        row(tiles, 0);                                      // lays every tile out
        StudentHomeTest.tap(tiles, tile);
        // next returns the activity that home started, as the given class.
        return next(home, screen);
    }

    static RecyclerView list(Activity a, int id) {
        // The result is null when the id is not in the activity's layout, and it is cast to
        // whatever type the caller assigns it to.
        return a.findViewById(id);
    }

    /** The row view at a position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out on its own; measuring at a fixed 1080 by 6000 pixels
        // binds every row that fits, and a position past that gives a null holder, so .itemView
        // throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        // Gives 0 before an adapter is set, so waitFor conditions can poll before the data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the view found is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static RecyclerView tab(SurveyActivity survey, int page) {
        // The survey screen's pager has the id view_pager; in these tests page 0 lists tests and
        // page 1 lists surveys.
        Fragment f = survey.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        return f.getView().findViewById(R.id.recycler);
    }

    static View page(AppCompatActivity questions, int page) {
        // The question screen's pager has the different id viewpager; the page's fragment must
        // already exist, or getView is called on null.
        return questions.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    /** The answer stored by the stand-in for a user and question, or null. */
    String stored(String user, String question) {
        // Scans every response row in order and returns the first one whose userId and
        // surveyQuestionId match, compared as strings.
        for (JsonElement e : server.table("surveyResponses")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsString().equals(user) && r.get("surveyQuestionId").getAsString().equals(question)) return r.get("response").getAsString();
        }
        // null lets tests assert that nothing was stored.
        return null;
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        // android.R.id.message is the platform's message view in an alert dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void answer(QuestionListActivity q, int page, int option) throws InterruptedException {
        // Picks the option on that page, then presses Next; as the tests show, Next sends the
        // answer and the pager moves on only after the server accepts it.
        page(q, page).findViewById(option).performClick();
        q.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void takeATimedTestAndItsAnswersAreStored() throws Exception {
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        waitFor(() -> count(tab(survey, 0)) == 2);
        assertEquals("Maths weekly test", text(row(tab(survey, 0), 0), R.id.title));
        assertEquals("Take Test", text(row(tab(survey, 0), 0), R.id.txt_test));
        row(tab(survey, 0), 0).findViewById(R.id.ly_test).performClick();
        // peek leaves the intent queued, so next can still open it; the intent is kept to route
        // the result back later.
        Intent started = shadowOf(survey).peekNextStartedActivityForResult().intent;
        QuestionListActivity q = next(survey, QuestionListActivity.class);
        // Runs the pending tasks so the timer's first tick writes a time in HH:MM:SS form.
        ShadowLooper.idleMainLooper();
        assertEquals("Maths weekly test", ((TextView) q.findViewById(R.id.test_title)).getText().toString());
        assertTrue(((TextView) q.findViewById(R.id.timer)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        ViewPager pager = q.findViewById(R.id.viewpager);
        answer(q, 0, R.id.optionTwo);                       // 12
        waitFor(() -> pager.getCurrentItem() == 1);
        answer(q, 1, R.id.optionTwo);                       // 91
        waitFor(() -> pager.getCurrentItem() == 2);
        ((EditText) page(q, 2).findViewById(R.id.answer)).setText("Fifteen");
        q.findViewById(R.id.btn_finish).performClick();
        // The written answer is sent only at Finish, so waiting for it first means the two answers
        // sent on Next are also in the table.
        waitFor(() -> "Fifteen".equals(stored("201", "3")));
        assertEquals("2", stored("201", "1"));
        assertEquals("6", stored("201", "2"));
        // The dialog shown after finishing; its positive button closes the question screen.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(q::isFinishing);

        // Robolectric does not pass results between activities it built, so the question screen's
        // result is handed to the survey screen here; its row then reads "Waiting for result".
        shadowOf(survey).receiveResult(started, Activity.RESULT_OK, shadowOf(q).getResultIntent());
        assertEquals("Waiting for result", text(row(tab(survey, 0), 0), R.id.txt_test));
    }

    @Test
    public void theCountdownClosesTheTestAtItsEndTime() throws Exception {
        JsonObject test = server.table("surveys").get(0).getAsJsonObject();
        // Cuts now to whole seconds and adds 20 s, because TIME keeps only seconds; for example,
        // 1,700,000,000,123 ms gives an end of 1,700,000,020,000.
        long end = System.currentTimeMillis() / 1000 * 1000 + 20_000;
        test.addProperty("end_time", TIME.format(new Date(end)));
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        waitFor(() -> count(tab(survey, 0)) == 2);
        row(tab(survey, 0), 0).findViewById(R.id.ly_test).performClick();
        QuestionListActivity q = next(survey, QuestionListActivity.class);
        ShadowLooper.idleMainLooper();
        // The check is skipped when under a second is left, because the time shown could then
        // already be past its last tick; with at most 20 s left the timer starts with 00:00:.
        if (System.currentTimeMillis() < end - 1000) {
            assertTrue(((TextView) q.findViewById(R.id.timer)).getText().toString().startsWith("00:00:"));
        }
        // Sleeps in real time to 100 ms past the end, since the countdown reads the wall clock;
        // Math.max keeps the sleep from going negative if the end has already passed.
        Thread.sleep(Math.max(0, end + 100 - System.currentTimeMillis()));
        // Advances the looper by a second so the tick after the end runs and shows the finished
        // dialog.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("This Test is Finished", dialogMessage());
        // an answer after the end is neither sent nor stored
        answer(q, 0, R.id.optionOne);
        ShadowLooper.idleMainLooper();
        // null proves that question 1 got no stored answer after the end.
        assertNull(stored("201", "1"));
    }

    @Test
    public void theCountdownStopsWithItsScreen_aSurveyWithoutAnEndTimeHasNone() throws Exception {
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        waitFor(() -> count(tab(survey, 0)) == 2);
        row(tab(survey, 0), 0).findViewById(R.id.ly_test).performClick();
        // Builds the question screen from the intent the survey screen started, through a
        // controller so it can be paused, stopped and destroyed.
        ActivityController<QuestionListActivity> test = Robolectric.buildActivity(QuestionListActivity.class, shadowOf(survey).getNextStartedActivity()).setup();
        TextView timer = test.get().findViewById(R.id.timer);
        test.pause().stop().destroy();
        // The timer is blanked after destroy; a tick still running within the next 2 s would write
        // a time into it again.
        timer.setText("");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", timer.getText().toString());

        // Row 2 of the surveys table is the feedback survey; both an empty end_time and no
        // end_time at all must let it be answered, with the pager moving to page 1.
        JsonObject feedback = server.table("surveys").get(2).getAsJsonObject();
        for (String end : new String[]{"", null}) {
            if (end == null) feedback.remove("end_time"); else feedback.addProperty("end_time", end);
            // A new survey screen on each pass, so it fetches the edited survey.
            SurveyActivity surveys = Robolectric.buildActivity(SurveyActivity.class).setup().get();
            waitFor(() -> count(tab(surveys, 1)) == 1);
            row(tab(surveys, 1), 0).findViewById(R.id.ly_test).performClick();
            QuestionListActivity q = next(surveys, QuestionListActivity.class);
            answer(q, 0, R.id.optionOne);
            waitFor(() -> ((ViewPager) q.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        }
    }

    @Test
    public void anHttpErrorOnATestOrSurveyScreenIsReported() throws Exception {
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        String error = survey.getString(R.string.api_error);
        waitFor(() -> count(tab(survey, 0)) == 2);
        row(tab(survey, 0), 0).findViewById(R.id.ly_test).performClick();
        QuestionListActivity q = next(survey, QuestionListActivity.class);
        // With that call taken out of server.calls the save fails; the screen must show the
        // api_error toast and stay on page 0.
        server.calls.remove("getSaveSurveyResponce");
        answer(q, 0, R.id.optionTwo);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewPager) q.findViewById(R.id.viewpager)).getCurrentItem());

        server.calls.remove("getResult");
        server.calls.remove("getSurveyDetail");
        // Each of these screens, opened for id 2, depends on a removed call and must show the same
        // toast.
        for (Class<? extends Activity> screen : List.of(TestResultActivity.class, SurveyResultActivity.class, SurveyActivity.class)) {
            // Cleared so a toast left by the previous screen cannot satisfy the wait.
            ShadowToast.reset();
            Robolectric.buildActivity(screen, new Intent().putExtra("id", "2")).setup();
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aFinishedTestShowsItsScoreAndAnswers() throws Exception {
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        waitFor(() -> count(tab(survey, 0)) == 2);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);         // the row's first tick
        // Row 1 is the ended test; its result view is visible only once the row has ticked.
        View ended = row(tab(survey, 0), 1);
        assertEquals(View.VISIBLE, ended.findViewById(R.id.ly_result).getVisibility());
        ended.findViewById(R.id.ly_result).performClick();
        TestResultActivity result = next(survey, TestResultActivity.class);
        waitFor(() -> count(list(result, R.id.recycler)) == 2);
        assertEquals("EVS unit test", ((TextView) result.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_correct)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_inCorrect)).getText().toString());
        // 1 right out of 2 gives 50.0%.
        assertEquals("50.0%", ((TextView) result.findViewById(R.id.percent)).getText().toString());
        assertEquals("Correct Answer -Leaf", text(row(list(result, R.id.recycler), 0), R.id.txt_right));
        assertEquals("Your Answer -Oxygen", text(row(list(result, R.id.recycler), 1), R.id.txt_rong));
    }

    @Test
    public void scoringTakesTheRightAnswersAndWaitsForTheEnd() throws Exception {
        // Seeds answers for questions 1 to 3 of survey 1 directly; the written one has capitals
        // and surrounding spaces.
        for (String[] a : new String[][]{{"1", "2"}, {"2", "6"}, {"3", " FIFTEEN "}}) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", "201");
            r.addProperty("surveyId", "1");
            r.addProperty("surveyQuestionId", a[0]);
            r.addProperty("response", a[1]);
            server.table("surveyResponses").add(r);
        }
        // Logging in sets up the session; the result screens are then built directly.
        loginAs("S201", "stud201", STHomeActivity.class);
        // Before the test's end the result screen only shows a toast and leaves its list empty.
        TestResultActivity early = Robolectric.buildActivity(TestResultActivity.class, new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> "The result is shown after the test ends".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list(early, R.id.recycler)));

        // With this end_time the result screen shows the scores of the seeded answers.
        server.table("surveys").get(0).getAsJsonObject().addProperty("end_time", "2026-01-01 10:00:00");
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> count(list(result, R.id.recycler)) == 3);
        // choice answers by the choice's text; a written one counts but for case and spaces
        assertEquals("2", ((TextView) result.findViewById(R.id.txt_correct)).getText().toString());
        // 2 right out of 3 gives 66.67%, two decimals, where 1 of 2 above gave 50.0%.
        assertEquals("66.67%", ((TextView) result.findViewById(R.id.percent)).getText().toString());
        // The second answer, stored as "6", is shown by its choice text 91 and counted wrong.
        assertEquals("Your Answer -91", text(row(list(result, R.id.recycler), 1), R.id.txt_rong));
    }

    @Test
    public void answerASurveyAndSeeItsSummary() throws Exception {
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        waitFor(() -> count(tab(survey, 1)) == 1);
        // a tab whose view is built again (as a pager does with a page off screen) shows the list it was given
        for (int page = 0; page < 2; page++) {
            // Detaching and attaching destroys and rebuilds the fragment's view, and commitNow
            // runs each step at once.
            Fragment f = survey.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            survey.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            survey.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // After being rebuilt, the tabs still hold 2 tests and 1 survey.
        assertEquals(2, count(tab(survey, 0)));
        assertEquals(1, count(tab(survey, 1)));
        View row = row(tab(survey, 1), 0);
        assertEquals("Annual day feedback", text(row, R.id.title));
        row.findViewById(R.id.ly_test).performClick();
        Intent started = shadowOf(survey).peekNextStartedActivityForResult().intent;
        QuestionListActivity q = next(survey, QuestionListActivity.class);
        assertEquals("Annual day feedback", ((TextView) q.findViewById(R.id.test_title)).getText().toString());
        answer(q, 0, R.id.optionOne);                       // Yes
        waitFor(() -> ((ViewPager) q.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        // The choice Yes is stored as "11".
        assertEquals("11", stored("201", "6"));
        q.findViewById(R.id.btn_finish).performClick();     // the written question left blank
        // A blank written answer is stored as an empty string, not left out.
        waitFor(() -> "".equals(stored("201", "7")));
        // The result carries index 0, the answered row, after which that row shows its result
        // view.
        shadowOf(survey).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("index", 0));
        waitFor(() -> row(tab(survey, 1), 0).findViewById(R.id.ly_result).getVisibility() == View.VISIBLE);

        row(tab(survey, 1), 0).findViewById(R.id.ly_result).performClick();
        SurveyResultActivity summary = next(survey, SurveyResultActivity.class);
        waitFor(() -> count(list(summary, R.id.recycler)) == 2);
        // Two questions, one answered and one left blank.
        assertEquals("2", ((TextView) summary.findViewById(R.id.txt_totalQuestion)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.txt_totalAttempt)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.txt_noAttemp)).getText().toString());
        assertEquals("Your Answer -Yes", text(row(list(summary, R.id.recycler), 0), R.id.txt_right));
        // the row of that answer, recycled for the blank one, shows what a new row there shows
        RecyclerView answers = list(summary, R.id.recycler);
        // The text of row 1 bound fresh, kept for comparison.
        String blank = text(row(answers, 1), R.id.txt_right);
        RecyclerView.ViewHolder yes = answers.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) answers.getAdapter()).onBindViewHolder(yes, 1);
        assertEquals(blank, text(yes.itemView, R.id.txt_right));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void recycledRowsShowTheirOwnSurveyOrTest_andCountdownsStopWithTheScreen() throws Exception {
        // deepCopy leaves the original survey row unchanged while the copy gets a new id and an
        // end_time.
        JsonObject ended = server.table("surveys").get(2).getAsJsonObject().deepCopy();    // a survey nobody answered
        ended.addProperty("id", "5");
        ended.addProperty("created", "2026-12-06 09:00:00");
        ended.addProperty("end_time", "2026-12-06 17:00:00");
        server.table("surveys").add(ended);
        JsonObject soon = server.table("surveys").get(0).getAsJsonObject().deepCopy();     // a test that starts tomorrow
        soon.addProperty("id", "6");
        soon.addProperty("created", "2026-12-07 09:00:00");
        // 86,400,000 ms is one day after now.
        soon.addProperty("start_time", TIME.format(new Date(System.currentTimeMillis() + 86_400_000L)));
        server.table("surveys").add(soon);
        loginAs("S201", "stud201", STHomeActivity.class);
        ActivityController<SurveyActivity> screen = Robolectric.buildActivity(SurveyActivity.class).setup();
        SurveyActivity survey = screen.get();
        // Three tests, the two seeded plus the copy, and two surveys.
        waitFor(() -> count(tab(survey, 0)) == 3 && count(tab(survey, 1)) == 2);

        RecyclerView surveys = tab(survey, 1);
        // The label of row 1 bound fresh, for comparison.
        String start = text(row(surveys, 1), R.id.txt_test);
        RecyclerView.ViewHolder notActive = surveys.findViewHolderForAdapterPosition(0);
        assertEquals("Not Active", text(notActive.itemView, R.id.txt_test));
        ((RecyclerView.Adapter) surveys.getAdapter()).onBindViewHolder(notActive, 1);
        assertEquals(start, text(notActive.itemView, R.id.txt_test));

        // the countdown row recycled for the started test shows that test, with no countdown
        RecyclerView tests = tab(survey, 0);
        // Row 0 of the tests tab carries a countdown, visible after its first one-second tick.
        View countdown = row(tests, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.relativeLayout).getVisibility());
        RecyclerView.ViewHolder holder = tests.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) tests.getAdapter()).onBindViewHolder(holder, 1);
        // Three seconds are enough for a countdown left running on the holder to show its layout
        // again.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, countdown.findViewById(R.id.relativeLayout).getVisibility());
        // back on its countdown, which stops when the screen is closed
        ((RecyclerView.Adapter) tests.getAdapter()).onBindViewHolder(holder, 0);
        screen.pause().stop().destroy();
        ((TextView) countdown.findViewById(R.id.txtSecond)).setText("");
        // A countdown still running after destroy would rewrite txtSecond within these 2 s.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", text(countdown, R.id.txtSecond));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aQuestionRowRecycledForAnotherQuestionShowsOnlyThatQuestion() throws Exception {
        SurveyActivity survey = fromHome(SurveyActivity.class, "Survey");
        waitFor(() -> count(tab(survey, 0)) == 2);
        ArrayList<SurveyQuestion> maths = new ArrayList<>(SurveyActivity.testList.get(0).getSurveyQuestion());  // 4 choices, 3 choices, written
        // Both adapters get the same question list and are checked the same way.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{new TestQuestionAdapter(survey, maths, 0), new SurveyQuestionAdapter(survey, maths, 0)}) {
            // A holder made on its own with the tab's list as parent, so it can be bound by hand.
            RecyclerView.ViewHolder h = a.onCreateViewHolder(tab(survey, 0), 0);
            // listNextPos is static and marks the current question; it is set before each bind so
            // the bound position is shown.
            TestQuestionAdapter.listNextPos = SurveyQuestionAdapter.listNextPos = 0;
            a.onBindViewHolder(h, 0);
            h.itemView.findViewById(R.id.optionFour).performClick();                  // 14
            TestQuestionAdapter.listNextPos = SurveyQuestionAdapter.listNextPos = 1;
            // The same holder bound to the three-choice question must show no checked option and
            // an empty fourth option with no hint.
            a.onBindViewHolder(h, 1);
            assertEquals(-1, ((RadioGroup) h.itemView.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
            assertEquals("", text(h.itemView, R.id.optionFour));
            assertNull(((TextView) h.itemView.findViewById(R.id.optionFour)).getHint());
            a.onBindViewHolder(h, 0);                                                   // no longer the current question
            assertEquals(View.GONE, h.itemView.getVisibility());
        }
        // Reset because the static field outlives this test.
        TestQuestionAdapter.listNextPos = SurveyQuestionAdapter.listNextPos = 0;
    }

    @Test
    public void downloadsOfTheClassAreListedSearchedFilteredAndOpened() throws Exception {
        DownloadListActivity downloads = fromHome(DownloadListActivity.class, "Downloads");
        RecyclerView list = list(downloads, R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        assertEquals("Parts of a plant", text(row(list, 0), R.id.textTitle));   // newest first
        ((EditText) downloads.findViewById(R.id.search_bar)).setText("MATHS");
        waitFor(() -> count(list) == 1);
        assertEquals("Worksheet 1: add and subtract", text(row(list, 0), R.id.textTitle));
        // Opening a row records its file name in downloadFileNames.
        row(list, 0).performClick();
        assertEquals("maths-worksheet-1.pdf", downloads.downloadFileNames.get(0));
        ((EditText) downloads.findViewById(R.id.search_bar)).setText("");
        ((android.widget.RadioButton) ((android.widget.RadioGroup) downloads.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        waitFor(() -> count(list) == 0);                  // no video for I-A yet
    }

    @Test
    public void aFileIsServedAtItsUrl() throws Exception {
        String url = server.url("files/evs-plants.pdf");
        // Reads the whole body; ISO-8859-1 maps each byte to one character, so the PDF header can
        // be compared as text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF-1.4"));
        }
    }

    @Test
    public void joinAStartedLiveClassAndOneNotStartedSaysSo() throws Exception {
        LiveClassesListActivity live = fromHome(LiveClassesListActivity.class, "Live Classes");
        RecyclerView list = list(live, R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        // Row 0 hides its show view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.show).getVisibility());
        row(list, 1).performClick();
        // Row 1 has not started, so it shows a dialog and opens nothing.
        assertEquals("Class has not started yet!", dialogMessage());
        row(list, 0).performClick();
        LiveClassActivity player = next(live, LiveClassActivity.class);
        // The player gets the class's video id as an extra.
        assertEquals("Yt4uKm2LxQ8", player.getIntent().getStringExtra("videoId"));
        // Joining records student 201 in the videoUsers table.
        waitFor(() -> server.table("videoUsers").toString().contains("\"userId\":\"201\""));
    }

    @Test
    public void feeInstallmentsAndTransactions() throws Exception {
        PTStudentFeesDetailActivity fees = fromHome(PTStudentFeesDetailActivity.class, "Fees Detail");
        RecyclerView recycler = list(fees, R.id.recyclerResultData);
        waitFor(() -> count(recycler) == 1);                  // one item holds the table of both fees
        TableLayout table = fees.findViewById(R.id.tableResult);
        assertEquals(4, table.getChildCount());              // header and three payments
        // Row 2, column 1 of the payments table holds the amount 4000.
        TextView amount = (TextView) ((android.widget.TableRow) table.getChildAt(2)).getChildAt(1);
        assertEquals("4000", amount.getText().toString());

        // bound again, the item keeps one table: header, two fees, totals
        RecyclerView.ViewHolder item = recycler.getChildViewHolder(row(recycler, 0));
        // Binding the same item again must not add a second table, so the count stays at 4.
        recycler.getAdapter().onBindViewHolder(item, 0);
        assertEquals(4, ((TableLayout) item.itemView.findViewById(R.id.tableAttendanceReport)).getChildCount());
        // a fee total with a fraction counts in the totals row
        StudentFeesReport report = new Gson().fromJson("{status: true, data: {feeData: {fees: ["
                + "{feesType: 'Tuition Fee', total: '12000.50', deposit: 8000, due: 4000, trans: []},"
                + "{feesType: 'Transport Fee', total: '6000', deposit: 3000, due: 3000, trans: []}]}}}", StudentFeesReport.class);
        // A new adapter over the parsed report; Gson's fromJson accepts the unquoted names and
        // single quotes used above.
        recycler.setAdapter(new STFeeDataAdapter(fees, report));
        // 12000.50 plus 6000 gives 18000.50, which LearningStaffTest.cell reads from row 3, column
        // 1.
        assertEquals("18000.50", LearningStaffTest.cell(row(recycler, 0).findViewById(R.id.tableAttendanceReport), 3, 1));
    }

    @Test
    public void aLiveClassWithoutALinkOnARecycledRowOpensNothing() throws Exception {
        // The second live class loses its video field.
        server.table("liveClasses").get(1).getAsJsonObject().remove("video");
        LiveClassesListActivity live = fromHome(LiveClassesListActivity.class, "Live Classes");
        RecyclerView list = list(live, R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        RecyclerView.ViewHolder started = list.getChildViewHolder(row(list, 0));
        // The started class's holder is rebound to the class without a link.
        list.getAdapter().onBindViewHolder(started, 1);
        assertEquals("Seasons of the year", text(started.itemView, R.id.title));
        started.itemView.performClick();
        // Clicking it starts no activity.
        assertNull(shadowOf(live).getNextStartedActivity());
    }

    @Test
    public void withoutTheSchoolsPermitAStudentSeesOnlyThePayments() throws Exception {
        // A permit of 0 in the first feePermits row.
        server.table("feePermits").get(0).getAsJsonObject().addProperty("permit", 0);
        PTStudentFeesDetailActivity fees = fromHome(PTStudentFeesDetailActivity.class, "Fees Detail");
        TableLayout table = fees.findViewById(R.id.tableResult);
        // The payments table still fills: header and three payments.
        waitFor(() -> table.getChildCount() == 4);
        // The fees list never gets an adapter.
        assertNull(list(fees, R.id.recyclerResultData).getAdapter());
    }

    @Test
    public void remindersSentToTheStudent() throws Exception {
        STRemarkActivity reminders = fromHome(STRemarkActivity.class, "Reminder");
        RecyclerView list = list(reminders, R.id.recyclerView);
        waitFor(() -> count(list) == 1);
        assertEquals("Second installment of tuition fee is due", text(row(list, 0), R.id.remark_message));
        // The reminder's date is shown in day-month-year form with dashes.
        assertEquals("20-12-2026", text(row(list, 0), R.id.remark_date));
    }
}
