package app.survey;

/**
 * Check boxes for the question's options (type CHECK); the answer is positional, as in
 * CheckBoxQuestion ("A||C").
 */
public class CheckQuestion extends CheckBoxQuestion {
}
