package com.torvavel.vtp.metier.service;

/** Handed to the cost calculator only; nothing in the tree calls a method of it. */
public interface IPlageService {
}
