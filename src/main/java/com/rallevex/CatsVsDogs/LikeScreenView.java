package com.rallevex.CatsVsDogs;

/**
 * The like page, shown over the game like the support ticket.
 */
public class LikeScreenView extends SupportTicketView {
}
