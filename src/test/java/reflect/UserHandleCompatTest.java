/*
 * Checks that UserHandleCompat maps a UserHandle to an identifier equal to its hashCode and back,
 * and that identifier 10 survives the round trip.
 */
package reflect;

import static org.junit.Assert.assertEquals;

import android.os.Process;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHandleCompatTest {
    @Test
    public void identifierAndHandleRoundTrip() {
        UserHandle myUser = Process.myUserHandle();
        int id = UserHandleCompat.getIdentifier(myUser);
        assertEquals(myUser.hashCode(), id);
        assertEquals(myUser, UserHandleCompat.fromIdentifier(id));
        assertEquals(10, UserHandleCompat.getIdentifier(UserHandleCompat.fromIdentifier(10)));
    }
}
