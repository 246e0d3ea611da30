/*
 * Routes this action to trialSelectOverallActivity, passing no arguments.
 */
package unnamed

internal fun OrderMealViewModel.handleTrialSelectOverall() =
        trialSelectOverallActivity()
