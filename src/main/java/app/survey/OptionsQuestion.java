package app.survey;

/**
 * Single choice among the question's options (type OPCIONES); the answer is the chosen option's
 * text, as in RadioQuestion.
 */
public class OptionsQuestion extends RadioQuestion {
}
