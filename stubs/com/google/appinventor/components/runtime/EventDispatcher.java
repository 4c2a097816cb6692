// Replacement for App Inventor's EventDispatcher: which delegates handle which component's events,
// and the call by which a component fires an event.
package com.google.appinventor.components.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EventDispatcher {
  private record Registration(HandlesEventDispatching delegate, String componentName) {
  }

  private static final HashMap<String, Set<Registration>> registrations = new HashMap<>();

  public static void registerEventForDelegation(HandlesEventDispatching delegate, String componentName, String eventName) {
    registrations.computeIfAbsent(eventName, name -> new LinkedHashSet<>()).add(new Registration(delegate, componentName));
  }

  public static void unregisterEventForDelegation(HandlesEventDispatching delegate, String componentName, String eventName) {
    Set<Registration> delegates = registrations.get(eventName);
    if (delegates != null) {
      delegates.remove(new Registration(delegate, componentName));
    }
  }

  public static String makeFullEventName(String componentName, String eventName) {
    return componentName + "$" + eventName;
  }

  /**
   * Offers the event to each delegate registered for it, under the component name it registered;
   * true when one of them handled it.
   */
  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    boolean handled = false;
    // A copy, since a delegate may unregister while the event is offered.
    List<Registration> offers = new ArrayList<>(registrations.getOrDefault(eventName, Set.of()));
    for (Registration offer : offers) {
      handled |= offer.delegate.dispatchEvent(component, offer.componentName, eventName, args);
    }
    return handled;
  }
}
