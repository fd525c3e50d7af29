package app.common.core.event;

// EventBus event posted when an order has been paid.
public class OrderPaidEvent {
}
