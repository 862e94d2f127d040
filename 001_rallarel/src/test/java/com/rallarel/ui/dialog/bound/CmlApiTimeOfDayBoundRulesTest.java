package com.rallarel.ui.dialog.bound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.types.Time;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.uitest.Gui;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** The change rule of the time-of-day bound that the Date/Time Bounds dialog's Apply button (J07) rests on. */
public class CmlApiTimeOfDayBoundRulesTest
{
	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	@Test(timeout = 20000)
	public void changedFollowsTheSpinnerValue()
	{
		Gui.edt(() -> {
			CmlApiTimeOfDayBoundControl bound = new CmlApiTimeOfDayBoundControl(TaDefinition.TaDefinitionModifyMethod.gEndTime, new Time(600));
			CmlMinuteSpinner spinner = bound.getControl();
			Date start = spinner.getDate();
			assertFalse(bound.changed());
			// Spinner listeners are told newest first, so this one asks as the bound's own listener
			// does: before the spinner's editor shows the new value.
			boolean[] seen = new boolean[1];
			spinner.addChangeListener(e -> seen[0] = bound.changed());
			spinner.setValue(new Date(start.getTime() + 3600000L));
			assertTrue(seen[0]);
			assertTrue(bound.changed());
			// Back to the start is no change; after resetInitialValue the new value is the start.
			spinner.setValue(start);
			assertFalse(seen[0]);
			spinner.setValue(new Date(start.getTime() + 60000L));
			bound.resetInitialValue();
			assertFalse(bound.changed());
		});
	}
}
