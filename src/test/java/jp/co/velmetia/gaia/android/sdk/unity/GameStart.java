/*
 * Runs the app in Robolectric as an interactive session: main runs the single test and prints the
 * trace of each failure. The test starts a GameServer, stores its address in Const.SERVER_ADDRESS,
 * asks for the package's launcher activity, then reads UTF-8 lines from standard input. A line is
 * ":tap id" to click a view, ":open name" to start a declared activity, or a public method name
 * and its arguments, called by reflection on the first activity. After each line, settle drives
 * the main looper and host until things are quiet; host does the system's part, keeping the
 * activity stack in the activities list. Output lines start with "> " for the echoed input, "= "
 * for a returned value and "! " for an error.
 */
package jp.co.velmetia.gaia.android.sdk.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of the game, with Robolectric as the host: starts the game server stand-in, launches
 * the launcher activity and plays Unity's part from standard input, a line a call (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	public static void main(String[] args)
	{
		for (Failure failure : new JUnitCore().run(GameStart.class).getFailures())
			System.out.println(failure.getTrace());
		// Exits with 0 whether or not the test failed, which also ends any threads the app left
		// running.
		System.exit(0);
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A stack of the activities host has built: the last one is on top, and index 0 is the
	 * launcher activity that method lines are called on.
	 */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/**
	 * How many dialogs, toasts and notifications have been printed so far, so that each settle
	 * prints only the new ones.
	 */
	private int dialogs, toasts, notifications;

	@Test
	public void session() throws Exception
	{
		GameServer server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		// startActivity only records the intent; host builds the activity during settle, and
		// get(0) below throws if none was built.
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		Activity game = activities.get(0).get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// settle runs after each line, and the loop ends at the end of input.
		for (String line; (line = in.readLine()) != null; settle())
		{
			// A blank line splits to a single empty word, so nothing is called; ":tap" with no
			// name throws on words[1] and is reported with "! ".
			String[] words = line.trim().split("\\s+");
			System.out.println("> " + line);
			try
			{
				if (words[0].equals(":tap"))
					tap(words[1]);
				else if (words[0].equals(":open"))
					open(words[1]);
				else if (words[0].length() > 0)
					call(game, line.trim(), words);
			}
			catch (Exception e)
			{
				// Reflection wraps what the called method throws in InvocationTargetException, so
				// its cause is printed to show the app's own exception.
				System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
			}
		}
		server.stop();
	}

	/**
	 * Calls the overload with the most parameters that the words fill; the last one takes the rest.
	 */
	private void call(Object target, String line, String[] words) throws Exception
	{
		Method method = null;
		for (Method m : target.getClass().getMethods())
		{
			int count = m.getParameterTypes().length;
			// A method fits when the words after the name can fill all its parameters, and the
			// overload with the most parameters wins. For example, "Foo a b c" with Foo(String)
			// and Foo(String, String) picks the second, which gets "a" and "b c".
			if (m.getName().equals(words[0]) && count < words.length && (method == null || count > method.getParameterTypes().length))
				method = m;
		}
		if (method == null)
			throw new NoSuchMethodException(line);
		Class<?>[] types = method.getParameterTypes();
		// The limit keeps the spaces inside the last argument; parts[0] is the method name.
		String[] parts = line.split("\\s+", types.length + 1);
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++)
			args[i] = types[i] == int.class ? Integer.valueOf(parts[i + 1]) : types[i] == boolean.class ? Boolean.valueOf(parts[i + 1]) : parts[i + 1].equals("\"\"") ? "" : parts[i + 1];
		Object value = method.invoke(target, args);
		// A void method prints nothing; a null result prints "= null".
		if (method.getReturnType() != void.class)
			System.out.println("= " + value);
	}

	private void tap(String name)
	{
		View root = top().getWindow().getDecorView();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			// The last dialog still showing, in the order the shadow lists them, replaces the
			// activity's window as the place to search.
			root = dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
		}
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		// getIdentifier gives 0 when the app has no such id, so framework ids such as the buttons
		// of an alert dialog are tried next.
		View view = root.findViewById(id != 0 ? id : app.getResources().getIdentifier(name, "id", "android"));
		if (view == null)
			throw new IllegalArgumentException("no view " + name);
		view.performClick();
	}

	private void open(String name) throws Exception
	{
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
		{
			// Matches the full class name or a name ending in "." plus the given one; the first
			// declared match is started.
			if (info.name.equals(name) || info.name.endsWith("." + name))
			{
				top().startActivity(new Intent().setClassName(app, info.name));
				return;
			}
		}
		throw new ClassNotFoundException(name);
	}

	private Activity top()
	{
		// Throws when the stack is empty.
		return activities.get(activities.size() - 1).get();
	}

	/**
	 * Runs the main looper and the host's part until the app and the threads it started are quiet,
	 * then prints each dialog, toast and notification that opened.
	 */
	private void settle() throws Exception
	{
		// Needs five quiet rounds in a row, 50 ms apart, so a settle takes at least about 250 ms;
		// any busy round sets the count back to 0.
		for (int quiet = 0; quiet < 5; Thread.sleep(50))
		{
			boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			for (Thread thread : Thread.getAllStackTraces().keySet())
				busy |= thread.getName().startsWith("Thread-"); // started by the app's new Thread(...)
			try
			{
				// Moving the clock on by 100 ms also runs delayed posts that come due; host runs
				// afterwards so intents just recorded by that code are handled in the same round.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				busy |= host();
			}
			catch (Exception e)
			{
				// The error is printed and the round goes on; it doesn't by itself make the round
				// busy.
				System.out.println("! " + e);
			}
			quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
		}
		// The shown lists only grow, so the counters mark where the items not yet printed begin.
		for (List<Dialog> shown = ShadowDialog.getShownDialogs(); dialogs < shown.size(); dialogs++)
			System.out.println("dialog" + texts(shown.get(dialogs).getWindow().getDecorView()));
		for (List<Toast> shown = shadowOf(app).getShownToasts(); toasts < shown.size(); toasts++)
			System.out.println("toast " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (List<Notification> shown = shadowOf(manager).getAllNotifications(); notifications < shown.size(); notifications++)
			System.out.println("notification " + shown.get(notifications).extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + shown.get(notifications).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * The host's part: runs the services that the app starts, starts and finishes its activities.
	 */
	@SuppressWarnings("unchecked")
	private boolean host() throws Exception
	{
		boolean busy = false;
		// Each recorded service intent is taken once; an app service is built, created and given
		// one start command with flags 0 and start id 1, and is not destroyed here.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; busy = true)
		{
			Class<?> type = appClass(intent);
			System.out.println("service " + (type != null ? type.getSimpleName() : intent.getAction()));
			if (type != null && Service.class.isAssignableFrom(type))
				Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; busy = true)
		{
			Class<?> type = appClass(intent);
			if (type == null || !Activity.class.isAssignableFrom(type))
			{
				// An implicit intent, or one naming a class that is not an activity, is printed
				// instead of being started.
				System.out.println("activity " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
				continue;
			}
			// The previous top is paused, not stopped, before the new activity runs create, start
			// and resume.
			if (!activities.isEmpty())
				activities.get(activities.size() - 1).pause();
			activities.add(Robolectric.buildActivity((Class<Activity>) type, intent).setup());
			System.out.println("activity " + type.getSimpleName() + " " + top().getTitle() + texts(top().getWindow().getDecorView()));
		}
		// Going backwards lets remove(i) shift only entries that were already checked.
		for (int i = activities.size() - 1; i >= 0; i--)
		{
			if (activities.get(i).get().isFinishing())
			{
				System.out.println("finished " + activities.get(i).get().getClass().getSimpleName());
				activities.remove(i).pause().stop().destroy();
				// The one below is resumed only when the removed activity was on top, that is when
				// i now equals the list size.
				if (i > 0 && i == activities.size())
					activities.get(i - 1).resume();
				busy = true;
			}
		}
		return busy;
	}

	private Class<?> appClass(Intent intent) throws Exception
	{
		// An intent with no component gives null; a component class not on the class path makes
		// Class.forName throw.
		return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * The texts of the visible text views under the view, each after " | ".
	 */
	private static String texts(View view)
	{
		StringBuilder texts = new StringBuilder();
		// Views are visited depth first; a view that isn't VISIBLE adds no text, its children are
		// skipped, and newlines become spaces so each item stays on one output line.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
