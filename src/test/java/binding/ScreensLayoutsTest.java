package binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavAction;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;

import com.motorola.leanbacklauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings and licence bindings find every view of their layouts, and the help and settings
 * graphs hold the destinations and actions the screens navigate to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensLayoutsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsBindingFindsItsViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_settings, null);
        FragmentSettingsBinding binding = new FragmentSettingsBinding(null, root);
        assertSame(root, binding.getRoot());
        assertSame(root, binding.settingsBackground);
        assertSame(binding, root.getTag());
        assertEquals(R.id.settings_back_button, binding.backButton.getId());
        assertEquals(R.id.settings_navigate_item, binding.navigateItem.getId());
        assertEquals(R.id.settings_mobile_data_item, binding.mobileDataItem.getId());
        assertEquals(R.id.settings_mobile_data_switch, binding.mobileDataSwitch.getId());
        assertEquals(R.id.settings_option_item, binding.optionItem.getId());
        assertEquals(R.id.settings_privacy_policy_item, binding.privacyPolicyItem.getId());
    }

    @Test
    public void licenseBindingFindsItsViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.license_webview, null);
        LicenseWebviewBinding binding = new LicenseWebviewBinding(null, root);
        assertSame(root, binding.rootLayout);
        assertEquals(R.id.license_background_layout, binding.backgroundLayout.getId());
        assertEquals(R.id.license_back_button, binding.backButton.getId());
        assertEquals(R.id.license_web_view, binding.webView.getId());
    }

    @Test
    public void helpPagesHoldTheViewsTheFragmentsLookUp() {
        View first = LayoutInflater.from(context).inflate(R.layout.fragment_prop_first, null);
        for (int id : new int[] {R.id.constraint_layout_first, R.id.close_button_first, R.id.next_button_first, R.id.iv_1, R.id.help_image_first, R.id.heading_text_first, R.id.content_text_first}) {
            assertNotNull(first.findViewById(id));
        }
        View second = LayoutInflater.from(context).inflate(R.layout.fragment_prop_second, null);
        for (int id : new int[] {R.id.constraint_layout_second, R.id.close_button_second, R.id.iv_2, R.id.finish_button_second, R.id.back_button_second, R.id.content_text_second, R.id.launch_option_image}) {
            assertNotNull(second.findViewById(id));
        }
    }

    @Test
    public void graphsHoldTheScreensDestinations() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavigatorProvider provider = new NavigatorProvider();
        provider.addNavigator(new NavGraphNavigator(provider));
        provider.addNavigator(new FragmentNavigator(activity, activity.getSupportFragmentManager(), android.R.id.content));
        NavInflater inflater = new NavInflater(activity, provider);

        NavGraph help = inflater.inflate(R.xml.help_graph);
        assertEquals(R.id.help_start_destination, help.getStartDestination());
        NavAction next = help.findNode(R.id.help_start_destination).getAction(R.id.action_first_to_second);
        NavAction back = help.findNode(next.getDestinationId()).getAction(R.id.action_second_to_first);
        assertEquals(R.id.help_start_destination, back.getDestinationId());
        assertEquals("com.motorola.leanbacklauncher.ui.ValuePropSecondFragment", ((FragmentNavigator.Destination) help.findNode(next.getDestinationId())).getClassName());

        NavGraph settings = inflater.inflate(R.xml.settings_graph);
        assertEquals(R.id.settings_fragment, settings.getStartDestination());
        assertEquals("com.motorola.leanbacklauncher.ui.LicenseFragment", ((FragmentNavigator.Destination) settings.findNode(R.id.navigate_destination)).getClassName());
        assertEquals("com.motorola.leanbacklauncher.ui.TriggerSidebarOptionsFragment", ((FragmentNavigator.Destination) settings.findNode(R.id.option_destination)).getClassName());
    }
}
