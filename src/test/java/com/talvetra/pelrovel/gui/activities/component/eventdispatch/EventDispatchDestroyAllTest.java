package com.talvetra.pelrovel.gui.activities.component.eventdispatch;

import static org.junit.Assert.assertFalse;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.nomalevent.OnDestoryEvent;
import com.talvetra.pelrovel.gui.activities.component.AbsComponent;
import com.talvetra.pelrovel.gui.activities.component.AbsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A destroy event reaches every view model, though each one unregisters itself. */
@RunWith(RobolectricTestRunner.class)
public class EventDispatchDestroyAllTest {

    static class PageViewModel extends AbsViewModel<AbsComponent> {
    }

    @Test
    public void everyViewModelIsUnregisteredOnDestroy() {
        EventDispatchCenter center = EventDispatchCenter.getInstance();
        PageViewModel first = new PageViewModel();
        PageViewModel second = new PageViewModel();
        first.setComponent(null);
        second.setComponent(null);

        center.dispatch(new OnDestoryEvent());

        assertFalse(center.isRegistered(first));
        assertFalse(center.isRegistered(second));
    }
}
