package com.zenrivio.btfwservices;

/**
 * Declares no fields or methods.
 */
class EmptyPlaceholder
{
} // end of EmptyPlaceholder class
