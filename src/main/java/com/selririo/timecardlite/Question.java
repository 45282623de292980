/*
 * Plain holder for one question text and its two answer options, a and b.
 */
package com.selririo.timecardlite;

class Question {
    public String question;
    public String optiona;
    public String optionb;
}
