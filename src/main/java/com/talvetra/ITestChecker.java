/*
 * Output sink for debug command text; IssueChecker ignores any exception it throws.
 */
package com.talvetra;

public interface ITestChecker {
	void print(String message) throws Exception;
}
