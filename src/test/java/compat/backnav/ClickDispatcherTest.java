/*
 * Checks what ClickDispatcher does for each kind number and its target: 0 a dialog controller's
 * button, 1 a toolbar, 2 a sheet dialog, 3 a Material calendar, 4 and 5 text-field end-icon
 * handlers, and 6 and 7 a password-visibility handler. Each test builds real widgets on one
 * Robolectric activity, fires onClick, and runs the main looper so that posted work is done before
 * the state is checked.
 */
package compat.backnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.SingleDateSelector;
import com.google.android.material.textfield.TextInputLayout;

import compat.DialogController;
import endicon.ClearTextIconHandler;
import endicon.DropdownIconHandler;
import endicon.PasswordIconHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sheet.SheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClickDispatcherTest {
  /**
   * JUnit makes a new instance for each test, so every test gets its own activity and no views
   * carry over.
   */
  private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

  private void click(int kind, Object target) {
    // onClick gets a null view here; kind 0 is the one test that passes the clicked button itself.
    new ClickDispatcher(kind, target).onClick(null);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The end-icon handlers are built from a TextInputLayout, so the field is wrapped in one and
   * made the activity's content.
   */
  private TextInputLayout field(EditText editText) {
    TextInputLayout layout = new TextInputLayout(activity);
    layout.addView(editText);
    activity.setContentView(layout);
    return layout;
  }

  @Test
  public void kind0SendsTheClickedButtonsMessageAndDismissesTheAlertDialog() {
    Dialog dialog = new Dialog(activity);
    dialog.show();
    DialogController controller = new DialogController(dialog);
    controller.negativeButton = new Button(activity);
    List<Integer> sent = new ArrayList<>();
    // The handler records each message's what; 7 is tied to the negative button, so a list of just
    // [7] shows that button's message was the one sent.
    controller.negativeMessage = new Handler(Looper.getMainLooper(), m -> sent.add(m.what)).obtainMessage(7);
    new ClickDispatcher(0, controller).onClick(controller.negativeButton);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Collections.singletonList(7), sent);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void kind1CollapsesTheToolbarsExpandedActionView() {
    Toolbar toolbar = new Toolbar(activity);
    activity.setContentView(toolbar);
    MenuItem item = toolbar.getMenu().add("search").setActionView(new View(activity));
    // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW lets the item expand, giving the toolbar an expanded
    // action view for kind 1 to collapse.
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    item.expandActionView();
    assertTrue(toolbar.hasExpandedActionView());
    click(1, toolbar);
    assertFalse(toolbar.hasExpandedActionView());
  }

  @Test
  public void kind2CancelsOnlyACancelableShowingSheet() {
    SheetDialog sheet = new SheetDialog(activity, 0);
    sheet.show();
    click(2, sheet);
    assertFalse(sheet.isShowing());
    // A click on a cancelable, showing sheet cancels it and sets canceledOnTouchOutsideSet; the
    // second sheet is made non-cancelable and must stay showing.
    assertTrue(sheet.canceledOnTouchOutsideSet);

    SheetDialog fixed = new SheetDialog(activity, 0);
    fixed.setCancelable(false);
    fixed.show();
    click(2, fixed);
    assertTrue(fixed.isShowing());
  }

  @Test
  public void kind3TogglesTheCalendarBetweenDaysAndYears() {
    // A day-view calendar opened at this month, added with commitNow so its view exists before the
    // year frame is looked up.
    MaterialCalendar<Long> calendar = MaterialCalendar.newInstance(new SingleDateSelector(),
        com.google.android.material.R.style.ThemeOverlay_MaterialComponents_MaterialCalendar,
        new CalendarConstraints.Builder().setOpenAt(MaterialDatePicker.thisMonthInUtcMilliseconds()).build());
    FrameLayout host = new FrameLayout(activity);
    host.setId(View.generateViewId());
    activity.setContentView(host);
    activity.getSupportFragmentManager().beginTransaction().add(host.getId(), calendar).commitNow();
    View years = calendar.requireView().findViewById(com.google.android.material.R.id.mtrl_calendar_year_selector_frame);
    // The year selector starts hidden; each kind 3 click flips it, first to visible and then back
    // to gone.
    assertEquals(View.GONE, years.getVisibility());
    click(3, calendar);
    assertEquals(View.VISIBLE, years.getVisibility());
    click(3, calendar);
    assertEquals(View.GONE, years.getVisibility());
  }

  @Test
  public void kind4ClearsTheField() {
    EditText editText = new EditText(activity);
    editText.setText("abc");
    click(4, new ClearTextIconHandler(field(editText)));
    assertEquals("", editText.getText().toString());
  }

  @Test
  public void kind5TogglesTheDropdown() {
    AutoCompleteTextView dropdown = new AutoCompleteTextView(activity);
    // Two items give the popup something to show; the first kind 5 click opens it and the second
    // closes it.
    dropdown.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
    DropdownIconHandler handler = new DropdownIconHandler(field(dropdown));
    click(5, handler);
    assertTrue(dropdown.isPopupShowing());
    click(5, handler);
    assertFalse(dropdown.isPopupShowing());
  }

  @Test
  public void otherKindsTogglePasswordVisibilityKeepingTheCursor() {
    EditText editText = new EditText(activity);
    editText.setText("secret");
    // The cursor sits at 3 in "secret". The first click hides the text with a
    // PasswordTransformationMethod, the second removes the method, and the cursor stays at 3 both
    // times.
    editText.setSelection(3);
    PasswordIconHandler handler = new PasswordIconHandler(field(editText));
    click(6, handler);
    assertTrue(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    assertEquals(3, editText.getSelectionEnd());
    click(7, handler);
    assertNull(editText.getTransformationMethod());
    assertEquals(3, editText.getSelectionEnd());
  }
}
