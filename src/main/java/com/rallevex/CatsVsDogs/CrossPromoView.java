package com.rallevex.CatsVsDogs;

/**
 * The cross promo page, shown over the game like the support ticket.
 */
public class CrossPromoView extends SupportTicketView {
}
