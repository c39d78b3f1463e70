/*
 * A Swing list model that serves Transaction objects from its own list instead of the storage
 * inherited from DefaultListModel. getElementAt and getSize both read that list.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

class TransactionListModel extends DefaultListModel {
	private List<Transaction> transactions;

	public TransactionListModel() {
		this.transactions = new ArrayList<Transaction>();
	}
	
	/**
	 * Copies the items into a new list, so later changes to the caller's list are not seen.
	 */
	public TransactionListModel(List<Transaction> items) {
		this.transactions = new ArrayList<Transaction>();
		 
		for (Transaction item : items) {
	     this.transactions.add(item);
	 }
	}
	
	@Override 
	public Object getElementAt(int index) {
	    return this.transactions.get(index);
	}
	
	@Override 
	public int getSize() {
	    return this.transactions.size();
	}
	
	public List<Transaction> transactions() {
		return transactions;
	}
	
	/**
	 * Stores the given list itself, without copying it.
	 */
	public void transactions(List<Transaction> items) {
		this.transactions = items;
	}
	
}
